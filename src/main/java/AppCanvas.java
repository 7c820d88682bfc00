/*
 * Base full-screen canvas that runs one frame each time run() is called and replaces the native
 * soft-key commands with its own command list, shown as an implicit List. start and resume reset
 * lastTime; run passes the measured gap to recordFrame, then hands the averaged frame time and the
 * running total to update and repaints. A soft key opens the list, and a selection is mapped back
 * by its index to commandList and forwarded to the registered listener. The Command objects are
 * static, so every instance shares them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class AppCanvas extends FullCanvas implements Runnable, CommandListener
{
  private boolean paused = true;
  protected GameMIDlet midlet;
  boolean active = false;
  /**
   * Running sums: each slot gains every frame's delta and is read and zeroed once every five
   * frames.
   */
  private int[] samples = new int[5];
  private int frameTime = 20;
  private int sampleIndex;
  private int initialTick = 20;
  /**
   * Cap for a single frame gap, so a long stall feeds update at most 500 ms.
   */
  private int maxFrameTime = 500;
  private int totalTime;

  static Command newGameCommand;
  static Command continueCommand;
  static Command helpCommand;
  static Command aboutCommand;
  static Command exitCommand;
  static Command backCommand;
  static Command hallOfFameCommand;
  static Command saveCommand;

  static boolean continueAvailable = false;

  private List menuList;

  private Vector commandList;

  private Command listBackCommand;

  private CommandListener commandListener;
  
  public AppCanvas()
  { }

  public void setMidlet(GameMIDlet midlet)
  {
    this.midlet = midlet;
  }

  public void init(Object layout) throws Exception
  {
    // commandList is created here, so addCommand and removeCommand must not run before init.
    this.listBackCommand = new Command(midlet.getString(5),Command.BACK,2);
    this.menuList = new List("Amoebas",List.IMPLICIT);
    this.menuList.addCommand(this.listBackCommand);
    this.menuList.setCommandListener(this);
    this.commandList = new Vector();

    // The commands are built only on the first init; later instances reuse the same objects, so
    // identity checks such as c==exitCommand match across screens.
    if (newGameCommand==null)
    {
      saveCommand = new Command(midlet.getString(4),Command.OK,1);
      backCommand = new Command(midlet.getString(5),Command.BACK,2);
      newGameCommand = new Command(midlet.getString(10),Command.SCREEN,2);
      continueCommand = new Command(midlet.getString(0),Command.SCREEN,1);
      helpCommand = new Command(midlet.getString(1),Command.SCREEN,3);
      hallOfFameCommand = new Command(midlet.getString(2),Command.SCREEN,4);
      aboutCommand = new Command(midlet.getString(11),Command.SCREEN,7);
      exitCommand = new Command(midlet.getString(3),Command.EXIT,8);
    }
    // This goes through the overridden addCommand, which sorts by priority: continueCommand (1)
    // would come first and exitCommand (8) last.
    addCommand(newGameCommand);
    addCommand(helpCommand);
    addCommand(hallOfFameCommand);
    if (aboutCommand != null) addCommand(aboutCommand);
    addCommand(exitCommand);
  }

  public void drawScreen(Graphics g) 
  { }

  public void onKeyPress(int keyCode, int action)
  { }

  public void onKeyRelease(int keyCode, int action)
  { }

  public void onKeyRepeat(int keyCode, int action)
  { }

  public void start()
  {
    updateCommands();

    active = true; paused = false;
    resetSamples();

    // Without this, the first frame would count all the time since the last run as one gap, up to
    // the cap.
    lastTime = System.currentTimeMillis();
  }

  /**
   * Sets slots 0..4 to 100, 80, 60, 40, 20. Each slot then holds a partial sum, so averages start
   * at 20.
   */
  private void resetSamples()
  {
    totalTime = 0;
    sampleIndex = 0;

    for (int i=0; i<samples.length; i++)
      samples[i] = 0;
    for (int i=samples.length-1; i>=0; i--)
      for (int j=i; j>=0; j--)
        samples[j] += initialTick;

    frameTime = initialTick;
  }

  private void recordFrame(int delta)
  {
    // Clamping happens before totalTime is updated, so the total also excludes the excess.
    if (delta>maxFrameTime) delta = maxFrameTime;

    totalTime += delta;

    for (int i=0; i<samples.length; i++)
    {
      samples[i] += delta;
    }

    // The slot at sampleIndex was zeroed five frames ago, so it holds the last five gaps. For
    // example, on the first frame with delta 40, slot 0 becomes 100+40 = 140, and frameTime
    // becomes 140/5 = 28.
    delta = samples[sampleIndex]/samples.length;

    samples[sampleIndex] = 0;

    sampleIndex = (sampleIndex+1)%samples.length;

    frameTime = delta;
  }

  public void pause()
  {
    if (!paused)
    {
      paused = true;
    }
  }

  public void resume()
  {
    if (paused)
    {
      paused = false;

      updateCommands();

      // This restarts the frame clock, so time spent paused is never passed to update.
      lastTime = System.currentTimeMillis();
    }
  }

  public void end()
  {
    active = false; paused = false;
  }

  public void stop()
  { }

  public void prepare()
  { }

  public void update(int delta, int time)
  { }

  public boolean isPaused()
  { return paused; }

  // To be customized by children's classes
  public boolean isFinished()
  { return true; }

  public void paint(Graphics g)
  {
    // An inactive canvas is only cleared to white, and the drawScreen hook is skipped.
    if (active)
    {
      drawScreen(g);
    }
    else
    {
      g.setColor(255,255,255);
      g.fillRect(0,0,getWidth(),getHeight());
    }
  }

  // Soft keys (-6, -7, -5) open the command menu
  protected void keyPressed(int keyCode)
  {
    if (keyCode==-6 || keyCode==-7 || keyCode==-5)
    {
      showCommandMenu();
    }
    else
    {
      onKeyPress(keyCode,getGameAction(keyCode));
    }
  }

  protected void keyReleased(int keyCode)
  {
    // Soft-key releases and repeats are swallowed, so the subclass hooks see only the other keys.
    if (keyCode==-6 || keyCode==-7 || keyCode==-5)
    {}
    else
    {
      onKeyRelease(keyCode,getGameAction(keyCode));
    }
  }

  protected void keyRepeated(int keyCode)
  {
    if (keyCode==-6 || keyCode==-7 || keyCode==-5)
    {}
    else
    {
      onKeyRepeat(keyCode,getGameAction(keyCode));
    }
  }

  public void hideNotify()
  {
    // The canvas pauses when it is hidden, for example when the command list or a form replaces
    // it.
    if (active && !isPaused()) pause();
  }

  public void showNotify()
  {
    if (active && isPaused()) resume();
  }
  
  private long lastTime;

  public void run()
  {
    try
    {
      if (!isPaused())
      {
        long now = System.currentTimeMillis(); recordFrame((int) (now-lastTime)); lastTime = now;

        update(frameTime,totalTime);

        // Update still runs while another displayable is shown; only drawing is skipped.
        // serviceRepaints makes the paint finish before the frame ends.
        if (Display.getDisplay(midlet).getCurrent()==this)
        {
          repaint(); serviceRepaints();
        }
      }
      // At least 1 ms a frame, so the frame time in whole milliseconds never stays 0.
      Thread.sleep(1);
    }
    catch (Exception e)
    {
      // Errors are printed and swallowed, so the caller's loop keeps calling run.
      e.printStackTrace();
    }
  }

  void updateCommands()
  {
    // Removing and then adding continueCommand puts it back at its priority slot only while
    // continueAvailable is set.
    removeCommand(continueCommand);
    if (continueAvailable)
    {
      addCommand(continueCommand);
    }
  }

  public static void setContinueAvailable(boolean available)
  {
    continueAvailable = available;
  }

  public void addCommand(Command command)
  { 
    // A command that is already listed is skipped. Otherwise it goes before the first entry with a
    // strictly higher priority, so commands with equal priority keep their insertion order.
    if (!commandList.contains(command))
    {
      int index = -1;
      for (int idx=0; idx<commandList.size(); idx++)
      {
        Command aux = (Command) commandList.elementAt(idx);
        if (aux.getPriority() > command.getPriority())
        {
          index = idx;
          break;
        }
      }
      if (index==-1)
      {
        commandList.addElement(command);
      }
      else
      {
        commandList.insertElementAt(command,index);
      }
    }
  }

  public void replaceCommand(Command oldCommand, Command newCommand)
  {
    int index = -1;
    for (int idx=0; idx<commandList.size(); idx++)
    {
      Command aux = (Command) commandList.elementAt(idx);
      // Lookup is by identity, and the new command takes the old one's index whatever its
      // priority. The visible row is relabelled only while the list is filled.
      if (aux==oldCommand)
      {
        index = idx;
        break;
      }
    }
    if (index!=-1)
    {
      commandList.setElementAt(newCommand,index);
      if (menuList.size()>0)
      {
        menuList.set(index,newCommand.getLabel(),null);
      }
    }
  }

  public void removeCommand(Command command)
  {    
    commandList.removeElement(command);
  }

  public void setCommandListener(CommandListener commandListener)
  { 
    this.commandListener = commandListener;
  }

  public void showCommandMenu()
  {
    Display display = Display.getDisplay(midlet);
    // Returning early avoids rebuilding the list while it is on screen.
    if (display.getCurrent()==menuList)
    {
      return;
    }
    updateCommands();
    if (menuList.size()>0) { while (menuList.size()>0) menuList.delete(0); }
    
    // The list is rebuilt from commandList in order, so a row index equals the commandList index;
    // commandAction relies on this.
    for (int idx=0; idx<commandList.size(); idx++)
    {
      Command command = (Command) commandList.elementAt(idx);
      menuList.append(command.getLabel(),null);
    }
    
    display.setCurrent(menuList);
  }

  public void onReturn()
  { }

  public void commandAction(Command command, Displayable screen)
  { 
    // && binds tighter than ||, so this is (a selection on this list) or this list's Back.
    if (screen==menuList && command==List.SELECT_COMMAND || command==listBackCommand)
    {
      if (command==listBackCommand)
      {
        onReturn();
        Display.getDisplay(midlet).setCurrent(this);
        // The rows are cleared on Back, so the next showCommandMenu starts empty.
        while (menuList.size()>0) { menuList.delete(0); }
      }
      else
      {
        Command myCommand = (Command) commandList.elementAt(menuList.getSelectedIndex());

        // setCommandListener must have been called before any selection, because commandListener
        // is used here without a check.
        commandListener.commandAction(myCommand,this);
      }
    }
  }
}
