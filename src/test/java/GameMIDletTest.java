/*
 * Each test boots the game through MicroEmulator's headless launcher and waits for the menu, and
 * @After destroys the MIDlet again, so no test sees another's screens. The tests act on the live
 * objects: they press keys, select rows in the command List and call commandAction themselves.
 * Screen changes are not assumed to finish inside those calls, so each step polls the Display
 * through waitFor. Private state such as the board, the offered colours and the hall of fame is
 * read by reflection through get and number.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as MicroEmulator does and plays it: commands through the screens' command lists
 * and listeners, keys through keyPressed.
 */
public class GameMIDletTest
{
  private GameMIDlet midlet;
  private Display display;
  private MenuScreen menu;

  @Before
  public void startGame() throws Exception
  {
    // The options keep the record store in memory and load the GameMIDlet class from the test
    // classpath.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
    midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    display = Display.getDisplay(midlet);
    // The menu appears some time after main returns, so the test polls for it.
    waitFor(() -> display.getCurrent() instanceof MenuScreen);
    menu = (MenuScreen) display.getCurrent();
  }

  @After
  public void stopGame()
  {
    midlet.destroyApp(true);
  }

  @Test
  public void startShowsTheTitleAndItsCommands() throws Exception
  {
    assertEquals(Arrays.asList("New game", "Help", "Hall of fame", "About", "Exit"), rows(openList(menu)));
  }

  @Test
  public void newGameOffersTwoFreeColours() throws Exception
  {
    GameScreen game = newGame();
    assertTrue(game.isRunning());
    int left = number(game, "nextA"), right = number(game, "nextB");
    assertNotEquals(left, right);
    for (int player : new int[] {number(game, "humanColor"), number(game, "compColor")})
    {
      assertNotEquals(player, left);
      assertNotEquals(player, right);
    }
  }

  @Test
  public void keysTakeTheOfferedColoursAndThePhoneAnswers() throws Exception
  {
    GameScreen game = newGame();
    ColorGrid field = (ColorGrid) get(game, "field");
    // keys[i] pairs with offers[i], so the number key 4 must take nextA and the right game action
    // must take nextB.
    int[] keys = {Canvas.KEY_NUM4, game.getKeyCode(Canvas.RIGHT)};
    String[] offers = {"nextA", "nextB"};
    for (int i = 0; i < keys.length; i++)
    {
      int colour = number(game, offers[i]);
      // The expected region is measured before the key press, while the board still holds the old
      // colours.
      int region = field.countIfFill(0, 0, colour, 15, 8);
      int phone = field.getCell(15, 8);
      game.keyPressed(keys[i]);
      // State 0 is awaited so that the phone's answering move has happened before the board is
      // checked.
      waitFor(() -> number(game, "state") == 0);
      assertEquals(colour + 4, field.getCell(0, 0));
      assertEquals(region, field.countColor(colour + 4));
      assertNotEquals(phone, field.getCell(15, 8));
    }
  }

  @Test
  public void aFullBoardEndsTheGame() throws Exception
  {
    ScoreTable hall = (ScoreTable) get(midlet, "hallOfFame");
    // A full board is never the player's alone, so 1000 can't be beaten.
    for (int i = 0; i < 4; i++) hall.insert(0, "top", 1000);
    GameScreen game = newGame();
    playToEnd(game);
    ColorGrid field = (ColorGrid) get(game, "field");
    // 144 is the board's cell count, so with 72 owned cells the score is 1000 * 72 / 144 = 500.
    assertEquals(1000 * field.countColor(number(game, "humanColor") + 4) / 144, game.getScore());
    waitFor(() -> display.getCurrent() == menu);
    assertFalse(rows(openList(menu)).contains("Continue"));
  }

  @Test
  public void aBestScoreIsNamedSavedAndStored() throws Exception
  {
    GameScreen game = newGame();
    playToEnd(game);
    Form nameForm = waitForForm("New best score!");
    ((TextField) nameForm.get(0)).setString("bob");
    // Saving goes through the menu's listener with the form as the displayable, as a soft key
    // would.
    menu.commandAction(AppCanvas.saveCommand, nameForm);
    Form hallForm = waitForForm("Hall of fame");
    assertEquals("1. bob - " + game.getScore() + "\n2. aaa - 0\n3. aaa - 0\n4. aaa - 0\n", text(hallForm));
    menu.commandAction(AppCanvas.backCommand, hallForm);

    // An entry with score 1 and an unchanged empty name ranks second, behind bob. It therefore
    // prints as "2.  - 1", with two spaces.
    menu.showNameEntry(0, 1);
    menu.commandAction(AppCanvas.saveCommand, waitForForm("New best score!"));
    waitFor(() -> display.getCurrent() == hallForm);
    assertTrue(text(hallForm).startsWith("1. bob - " + game.getScore() + "\n2.  - 1\n3. aaa - 0\n"));

    // A new table on the same store name and shape reads back what was saved.
    ScoreTable stored = new ScoreTable("HallOfFame", "aaa", 0, 1, 4, true);
    assertEquals("bob", stored.getText(0, 0));
    assertEquals("", stored.getText(0, 1));
  }

  @Test
  public void hallOfFameShowsFourRankedRows() throws Exception
  {
    choose(menu, "Hall of fame");
    assertEquals("1. aaa - 0\n2. aaa - 0\n3. aaa - 0\n4. aaa - 0\n", text(waitForForm("Hall of fame")));
  }

  @Test
  public void helpAndAboutShowTheirTextsAndGoBack() throws Exception
  {
    List list = openList(menu);
    String[][] pages = {{"Help", "The board is shared out by colour."}, {"About", "Amoebas v1.0.9"}};
    for (String[] page : pages)
    {
      choose(menu, page[0]);
      Form form = waitForForm(page[0]);
      assertTrue(text(form).startsWith(page[1]));
      menu.commandAction(AppCanvas.backCommand, form);
      waitFor(() -> display.getCurrent() == list);
    }
  }

  @Test
  public void aSoftKeyPausesAndContinueResumesTheSameBoard() throws Exception
  {
    GameScreen game = newGame();
    int[] board = ((ColorGrid) get(game, "field")).getCells().clone();
    openList(game);
    waitFor(game::isPaused);
    choose(game, "Continue");
    waitFor(() -> display.getCurrent() == game && !game.isPaused());
    assertArrayEquals(board, ((ColorGrid) get(game, "field")).getCells());

    // The platform pauses and resumes the MIDlet: one loop thread still drives the screens.
    midlet.pauseApp();
    midlet.startApp();
    // The pause gives a duplicate loop thread time to start before the threads are counted.
    Thread.sleep(100);
    int loops = 0;
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
      for (StackTraceElement frame : stack)
        if (frame.getClassName().equals("GameMIDlet") && frame.getMethodName().equals("run")) loops++;
    assertEquals(1, loops);
  }

  @Test
  public void exitEndsTheGameThreadAndTheMIDlet() throws Exception
  {
    Thread thread = (Thread) get(midlet, "gameThread");
    choose(menu, "Exit");
    // The join is capped, so a hung game thread fails the assertion instead of blocking the run.
    thread.join(5000);
    assertFalse(thread.isAlive());
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void aLocaleWithoutStringsFallsBackToEnglish() throws Exception
  {
    // The MIDlet from @Before is destroyed first, so that startGame runs again with the unknown
    // locale set.
    stopGame();
    System.setProperty("microedition.locale", "xx-YY");
    try
    {
      startGame();
    }
    finally
    {
      // The property is cleared even if startup fails, so later tests get the default locale.
      System.clearProperty("microedition.locale");
    }
    assertEquals("New game", rows(openList(menu)).get(0));
  }

  @Test
  public void scoreTableKeepsItsOrderAndRecreatesAnotherShape() throws Exception
  {
    ScoreTable table = new ScoreTable("rules", "aaa", 0, 1, 4, true);
    int[] scores = {50, 70, 60, 10, 80};
    // Only four slots are kept. 10 takes the last slot from a default 0 and is then pushed out by
    // 80, which leaves 80, 70, 60, 50.
    for (int i = 0; i < scores.length; i++) table.insert(0, "p" + i, scores[i]);
    String order = "";
    for (int column = 0; column < 4; column++) order += table.getText(0, column) + table.getScore(0, column) + " ";
    assertEquals("p480 p170 p260 p050 ", order);
    // A score equal to the lowest kept score does not qualify. It must be strictly higher.
    assertFalse(table.isBetter(0, 50));
    assertTrue(table.isBetter(0, 51));

    table.save();
    // The stored data has four columns, but this table asks for three, so it starts over with its
    // own default name and score.
    ScoreTable other = new ScoreTable("rules", "zzz", 5, 1, 3, true);
    assertEquals("zzz", other.getText(0, 0));
    assertEquals(5, other.getScore(0, 0));
  }

  @Test
  public void commandListKeepsPriorityOrderTiesAfterAndNoDuplicates() throws Exception
  {
    // A command whose priority ties with an existing one goes after it. Adding helpCommand a
    // second time leaves a single Help row.
    menu.addCommand(new Command("Tie", Command.SCREEN, 3));
    menu.addCommand(AppCanvas.helpCommand);
    assertEquals(Arrays.asList("New game", "Help", "Tie", "Hall of fame", "About", "Exit"), rows(openList(menu)));
  }

  private GameScreen newGame() throws Exception
  {
    choose(menu, "New game");
    waitFor(() -> display.getCurrent() instanceof GameScreen);
    return (GameScreen) display.getCurrent();
  }

  private static void playToEnd(GameScreen game) throws Exception
  {
    // The number of presses is capped, so a game that never ends fails on isFinished instead of
    // looping forever.
    for (int i = 0; i < 5000 && game.isRunning(); i++)
    {
      game.keyPressed(Canvas.KEY_NUM4);
      Thread.sleep(2);
    }
    assertTrue(game.isFinished());
  }

  /** Opens the canvas's command list with the left soft key. */
  private List openList(AppCanvas canvas) throws Exception
  {
    canvas.keyPressed(-6);
    waitFor(() -> display.getCurrent() instanceof List);
    return (List) display.getCurrent();
  }

  /** Selects the row with this label in the canvas's command list. */
  private void choose(AppCanvas canvas, String label) throws Exception
  {
    List list = openList(canvas);
    // A missing label gives -1 and fails with the label as the message.
    int row = rows(list).indexOf(label);
    assertTrue(label, row >= 0);
    list.setSelectedIndex(row, true);
    canvas.commandAction(List.SELECT_COMMAND, list);
  }

  private static java.util.List<String> rows(List list)
  {
    java.util.List<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++) rows.add(list.getString(i));
    return rows;
  }

  private Form waitForForm(String title) throws Exception
  {
    waitFor(() -> display.getCurrent() instanceof Form && title.equals(display.getCurrent().getTitle()));
    return (Form) display.getCurrent();
  }

  private static String text(Form form)
  {
    return ((StringItem) form.get(0)).getText();
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // The condition is polled up to 500 times, 10 ms apart, which is about five seconds. It is
    // then checked once more so a timeout fails the test.
    for (int i = 0; i < 500 && !condition.call(); i++) Thread.sleep(10);
    assertTrue(condition.call());
  }

  private static Object get(Object owner, String name) throws Exception
  {
    // getDeclaredField looks only at the object's own class, so inherited fields cannot be read
    // this way.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static int number(Object owner, String name) throws Exception
  {
    // Field.get boxes an int field as an Integer, so the field must be declared int.
    return ((Integer) get(owner, name)).intValue();
  }
}
