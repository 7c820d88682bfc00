/**
 * Fixed metrics for the menu screen: the box the title image is centred in and the name length.
 */
public class MenuLayout
{
  /**
   * The hall of fame's default name "aaa" has 3 characters.
   */
  public int getMaxSize()
  {
    return 3;
  }

  /**
   * The title box is 96 wide and 64 high; the image is centred in it.
   */
  public int getWidth()
  {
    return 96;
  }

  public int getHeight()
  {
    return 64;
  }
}
