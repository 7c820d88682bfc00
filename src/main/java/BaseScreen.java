/**
 * Base game screen: scores print as plain decimals, and hiding a running screen opens the command
 * menu.
 */
public class BaseScreen extends AppCanvas
{
  public void setBestScore(int score)
  { }

  public String formatValue(int value)
  {
    return ""+value;
  }

  public void hideNotify()
  {
    boolean show = this.active && !isPaused();
    super.hideNotify();
    if (show)
    {
      showCommandMenu();
    }
  }
}
