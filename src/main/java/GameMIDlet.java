/*
 * Loads the locale's strings and help text, builds a menu screen and a game screen, and drives
 * them from one loop thread. currentState picks which screen's run() the loop calls: 0 for the
 * menu, 1 for the game. When that screen reports isFinished, updateState swaps to the other
 * screen. requestStop or destroyApp sets quitRequested; the loop then ends the current screen,
 * stops both screens and calls notifyDestroyed. Both canvases send their menu selections to
 * MenuScreen.commandAction.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
  private Display display;
  private GameScreen gameScreen;
  private MenuScreen menuScreen;
  private boolean firstRun = true;
  private int currentState = -1;
  /**
   * volatile, so the loop thread sees a request made on another thread, such as the command
   * callback or destroyApp.
   */
  private volatile boolean quitRequested = false;
  private boolean finished = false;
  private boolean fullRefresh;
  private Thread gameThread;
  private ScoreTable hallOfFame;

  private static String[] strings;

  public String getString(int index)
  { return strings[index]; }

  /**
   * Strings from index 16 onward are extra entries; getExtraCount counts them.
   */
  public static String getExtraString(int index)
  { return strings[16+index]; }

  public static int getExtraCount()
  { return strings.length-16; }

  public GameMIDlet()
  {
    try
    {
      String lang = null;
      try { 
        // For example, "en-US" is cut to "en" and gives the resource "/en". If the property is
        // null, lang.length() throws, lang stays null and the path stays "/en".
        lang = System.getProperty("microedition.locale");
	if (lang.length()>2) {
	  lang = lang.substring(0,2);
	}
      } catch (Exception px) { /* System doesn't recognize locale */ }

      String path = "/en"; // Default locale
      if (lang!=null) {
	path = "/" + lang.toLowerCase();
      }
      
      // Load external strings from configuration files
      // by locale. Default: en.
      InputStream lis = getClass().getResourceAsStream(path);
      // If locale file not found, load en.
      if (lis==null) {
	lis = getClass().getResourceAsStream("/en");
      }
      DataInputStream lines = new DataInputStream(lis);
      // The resource holds a signed byte count followed by that many readUTF strings, so it can
      // hold at most 127 strings.
      strings = new String[lines.readByte()];
      for (int i=0; i<strings.length; i++)
      {
        // Strings may include UTF-8 characters
        strings[i] = lines.readUTF();
      }
      lis.close();
      lis = null;
      lines = null;
      
      // Load localized help file. Default: en
      InputStream fis = getClass().getResourceAsStream(path + ".hlp");
      // If localized help not found in this locale, load default.
      if (fis==null) {
	fis = getClass().getResourceAsStream("/en.hlp");
      }
      DataInputStream finfo = new DataInputStream(fis);
      // The help text is one readUTF string, so it is limited to 65535 encoded bytes.
      String help = finfo.readUTF();
      fis.close();
      fis = null;
      finfo = null;

      boolean hallLoaded = false;

      try
      {
        hallOfFame = new ScoreTable(
            "HallOfFame",
            "aaa",
            0,
            1,
            4,
            true);
        hallLoaded = true;
      }
      catch (Exception e)
      { }

      // If the table fails to load, hallOfFame is left null, and startGame and returnToMenu check
      // for that.
      if (!hallLoaded) hallOfFame = null;

      display = Display.getDisplay(this);

      MenuLayout mLayout = new MenuLayout();

      menuScreen = new MenuScreen();
      menuScreen.setText(help);
      menuScreen.setHallOfFame(hallOfFame);
      // setMidlet must come before init, because init reads labels through midlet.getString.
      menuScreen.setMidlet(this);
      menuScreen.init(mLayout);
      menuScreen.setCommandListener(menuScreen);

      GameLayout gLayout = new GameLayout();

      gameScreen = new GameScreen();
      gameScreen.setMidlet(this);
      gameScreen.init(gLayout);
      // The game's menu selections go to menuScreen, which handles every command.
      gameScreen.setCommandListener(menuScreen);

      menuScreen.setGame(gameScreen);

      AppCanvas.setContinueAvailable(gameScreen.isRunning());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyDestroyed();
    }
  }

  public void startApp()
  {
    try
    {
      // firstRun is cleared only in startGame, so a startApp that comes before any game has
      // started repeats the menu start.
      if (firstRun)
      {
        menuScreen.start();

        LightControl.turnLightsOn();

        display.setCurrent(menuScreen);

        currentState = 0;
      }
      else
      {
        if (currentState==0)
        {
          menuScreen.resume();
        }
        else
        {
          gameScreen.resume();
        }
      }
      // The loop thread keeps running through a pause, so only the first start makes one.
      if (gameThread==null)
      {
        gameThread = new Thread(this);
        gameThread.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyDestroyed();
    }
  }

  public void pauseApp()
  {
    if (currentState==0)
    {
      menuScreen.pause();
    }
    else
    {
      gameScreen.pause();
    }
  }

  public void destroyApp(boolean unconditional)
  {
    quitRequested = true;

    try
    {
      if (gameThread!=null)
      {
        // Waits until the loop has ended the current screen and stopped both screens.
        gameThread.join();
      }
    }
    catch (Exception e) { }
  }

  public void setFullRefresh(boolean fullRefresh)
  {
    this.fullRefresh = fullRefresh;

    // Called from the menu's applyChoice while currentState is already 0; fullRefresh tells
    // startGame whether to begin a new game (true) or continue (false).
    currentState = 0;
  }

  private void returnToMenu()
  {
    if (currentState==0) return;

    currentState = 0;

    boolean nameEntry = false;

    // There are three outcomes. A finished game is ended and continue is withdrawn. A running game
    // is paused. A game that is already paused only keeps continue available.
    if (gameScreen.isFinished() && !gameScreen.isRunning())
    {
      gameScreen.end();

      AppCanvas.setContinueAvailable(false);

      if (hallOfFame!=null)
      {
        int score = gameScreen.getScore();

        nameEntry = hallOfFame.isBetter(0,score);
      }
    }
    else if (!gameScreen.isPaused())
    {
      gameScreen.pause();

      AppCanvas.setContinueAvailable(true);
    }
    else
    {
      AppCanvas.setContinueAvailable(true);
    }

    menuScreen.start();

    display.setCurrent(menuScreen);

    if (nameEntry)
    {
      // The name-entry form is shown after the menu is made current, so it replaces the menu, when
      // hallOfFame.isBetter(0, score) is true.
      menuScreen.showNameEntry(0,gameScreen.getScore());
    }
  }

  private void updateState()
  {
    // Runs only when the current screen reports finished, and switches to the other screen.
    switch (currentState)
    {
    case 0:
      startGame();
      break;
    case 1:
      returnToMenu();
      break;
    }
  }

  public void requestStop()
  {
    quitRequested = true;
  }

  private void startGame()
  {
    if (currentState==1)
    {
      return;
    }

    AppCanvas.setContinueAvailable(true);

    menuScreen.end();

    currentState = 1;

    if (fullRefresh)
    {
      // A new game ends any unfinished old one (except on the very first start) and takes the best
      // score from entry (0,0) of the table, or 0 without a table.
      if (!gameScreen.isFinished() && !firstRun) gameScreen.end();

      gameScreen.repaint();

      if (hallOfFame!=null)
        gameScreen.setBestScore(hallOfFame.getScore(0,0));
      else
        gameScreen.setBestScore(0);

      gameScreen.start();

      display.setCurrent(gameScreen);
    }
    else
    {
      // When continuing, a finished game is started again; otherwise it resumes where it was
      // paused.
      if (gameScreen.isFinished())
      {
        gameScreen.start();
      }
      else
      {
        gameScreen.resume();
      }

      display.setCurrent(gameScreen);
    }

    firstRun = false;
  }

  public void run()
  {
    while (!finished)
    {
      boolean end = false;

      if (currentState==0)
      {
        // Each pass runs one frame; the screen's run sleeps at least 1 ms.
        menuScreen.run();

        end = menuScreen.isFinished();
      }
      else
      if (currentState==1)
      {
        gameScreen.run();

        end = gameScreen.isFinished();
      }

      if (end) updateState();

      if (quitRequested)
      {
        if (currentState==0)
        {
          menuScreen.end();
        }
        else
        {
          gameScreen.end();
        }
        finished = true;
      }
    }

    gameScreen.stop();
    menuScreen.stop();

    notifyDestroyed();
  }
}
