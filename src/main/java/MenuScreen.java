/*
 * Shows the centred title canvas and opens the command menu on any key, or on its own after about
 * 5 s. It handles the commands of both screens by identity. New game or continue sets finished and
 * tells the midlet which one was chosen; the loop then calls startGame. Help, about and the hall
 * of fame all reuse hallForm, and Back returns to previousScreen. Save inserts the typed name,
 * saves the table and shows it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class MenuScreen extends AppCanvas
{
  private TextField nameField;
  private ScoreTable hallOfFame;
  /**
   * When set, the next paint clears the screen and draws the title once; later paints draw
   * nothing.
   */
  private boolean needsBackground = true;
  private Image titleImage;
  private Form hallForm;
  private Form nameForm;
  private MenuLayout layoutInfo;
  private int score;
  private BaseScreen game;
  private String text;
  private boolean finished;
  private Displayable previousScreen;
  /**
   * 1 means new game, 2 means continue and 0 means no choice.
   */
  private int menuAction;
  /**
   * Milliseconds since start or the last return from the command list.
   */
  private int elapsed = 0;

  public MenuScreen()
  { }
  
  public void setText(String text) {
    this.text = text;
  }

  public void setGame(BaseScreen game) {
    this.game = game;
  }

  private void applyChoice()
  {
    // Setting finished makes the loop call updateState, which runs startGame. Only menuAction 1
    // asks for a fresh game.
    finished = true;

    midlet.setFullRefresh(menuAction==1);

    menuAction = 0;
  }

  public void onReturn()
  {
    elapsed = 0;
  }

  public void commandAction(Command c, Displayable d) {
    // For a selection, super forwards the chosen command to this method again as the listener. The
    // outer call then carries List.SELECT_COMMAND and matches no branch below.
    super.commandAction(c,d);
    if (c==exitCommand) {
      midlet.requestStop();
    } else if (c==backCommand) {
      Display.getDisplay(midlet).setCurrent(previousScreen);
      previousScreen = null;
      while (hallForm.size()>0) hallForm.delete(0);
    } else if (c==newGameCommand) {
      menuAction = 1;
      applyChoice();
    } else if (c==continueCommand) {
      menuAction = 2;
      applyChoice();
    } else if (c==helpCommand) {
      hallForm.setTitle(midlet.getString(1));
      hallForm.append(text);
      Display display = Display.getDisplay(midlet);
      // A selection leaves the command list on screen, so Back returns to that list.
      previousScreen = display.getCurrent();
      display.setCurrent(hallForm);
    } else if (c==hallOfFameCommand) {
      showHallOfFame(Display.getDisplay(midlet).getCurrent());
    } else if (c==aboutCommand) {
      hallForm.setTitle(midlet.getString(11));
      hallForm.append("Amoebas v1.0.9\nCopyright 2002 Northwind Games\nwww.northwind.example");
      Display display = Display.getDisplay(midlet);
      previousScreen = display.getCurrent();
      display.setCurrent(hallForm);
    } else if (c==saveCommand) {
      hallOfFame.insert(0,nameField.getString(),score);
      // A failed save is ignored, and the updated table is still shown; passing this makes Back
      // return to the menu canvas instead of the name form.
      try { hallOfFame.save(); } catch (Exception e) { }
      // show current hall of fame
      showHallOfFame(this);
    }
  }

  private void showHallOfFame(Displayable previous)
  {
    hallForm.setTitle(midlet.getString(2));
    String listText = "";
    // Builds one text block, one line per entry, for example "1. abc - 120". The score text comes
    // from game.formatValue, so setGame must be called first.
    for (int column=0; column<hallOfFame.getColumns(); column++)
      {
        try
        {
          // Rank
          listText += column+1;
          listText += ". ";
          // Name
          listText += hallOfFame.getText(0,column);
          listText += " - ";
          // Score
          listText += game.formatValue(hallOfFame.getScore(0,column));
          listText += "\n";
        }
        catch (Exception e) {e.printStackTrace(); }
      }
    hallForm.append(listText);
    previousScreen=previous;
    Display.getDisplay(midlet).setCurrent(hallForm);
  }

  public void init(Object layout) throws Exception
  {
    // super.init runs first because it creates the static backCommand and saveCommand that the
    // forms use.
    super.init(layout);

    layoutInfo = (MenuLayout) layout;

    hallForm = new Form("");
    hallForm.addCommand(backCommand);
    hallForm.setCommandListener(this);
    
    nameField = new TextField(midlet.getString(8),"",layoutInfo.getMaxSize(),TextField.ANY);

    nameField.setMaxSize(layoutInfo.getMaxSize());

    nameForm = new Form(midlet.getString(7));
    nameForm.addCommand(saveCommand);
    nameForm.setCommandListener(this);

    nameForm.append(nameField);
  }

  public void setHallOfFame(ScoreTable hallOfFame)
  {
    this.hallOfFame = hallOfFame;
  }

  public void start()
  {
    try
    {
      // end clears the title, so it is loaded again on each start. A failed load leaves it null,
      // and drawTitle then skips it.
      titleImage = Image.createImage("/title.png");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    menuAction = 0;

    finished = false;

    needsBackground = true;

    super.start();
  }

  public void update(int delta, int time)
  {
    try
    {
      elapsed += delta;
      // elapsed already includes delta, so this holds while elapsed is between 5000-delta and
      // 5000. With delta 20 it holds at 4980 and at 5000, and the second call returns early
      // because the list is already shown.
      if (elapsed+delta>=5000 && elapsed<=5000) showCommandMenu();

      switch (menuAction)
      {
      case 1:
      case 2:
        break;
      default:
        // While no choice is pending, each frame sleeps an extra 10 ms.
        Thread.sleep(10);
        break;
      }
    }
    catch (Exception e)
    { }
  }

  public void drawScreen(Graphics g) 
  {
    if (needsBackground)
    {
      g.setColor(255,255,255);
      g.fillRect(0,0,getWidth(),getHeight());
    }

    if (needsBackground)
    {
      needsBackground = false;

      drawTitle(g);
    }
  }

  private void drawTitle(Graphics g)
  {
    if (titleImage==null) return;

    // The layout box is centred on the canvas and the image inside the box. For example, with a
    // 128x128 canvas, a 96x64 box and an 80x40 image, x = 16+8 = 24 and y = 32+12 = 44.
    int x = (getWidth()-layoutInfo.getWidth())/2;
    int y = (getHeight()-layoutInfo.getHeight())/2;

    x += (layoutInfo.getWidth()-titleImage.getWidth())/2;
    y += (layoutInfo.getHeight()-titleImage.getHeight())/2;

    g.drawImage(titleImage,x,y,Graphics.TOP | Graphics.LEFT);
  }

  public void onKeyPress(int keyCode, int action)
  { 
    // Any key other than a soft key opens the command list.
    showCommandMenu();
  }

  public void stop()
  {
    super.stop();
  }

  public void showNotify() 
  {
    super.showNotify();

    // The title is drawn only once, so it is redrawn after a form or list covered it.
    needsBackground = true;
  }

  public void resume()
  {
    super.resume();
  }

  public void end()
  {
    super.end();

    // A large elapsed keeps the 5-second check from firing until onReturn resets it.
    elapsed = 100000;

    titleImage = null;
  }

  public void showNameEntry(int column, int score)
  {
    // The score is kept for the Save command, and the field is cleared for a new name.
    this.score = score;
    nameField.setString("");
    Display.getDisplay(midlet).setCurrent(nameForm);
  }

  public boolean isFinished()
  { return this.finished; }
}
