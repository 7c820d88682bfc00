import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed pixel metrics and image loaders for the game screen.
 */
public class GameLayout
{
  public GameLayout()
  {
    
  }

  private Image loadImage(String path) throws Exception
  {
    return Image.createImage(path);
  }

  public Image loadBackground() throws Exception
  {
    return loadImage("/gamebg.png");
  }

  public Image loadWaitImage() throws Exception
  {
    return loadImage("/wait.png");
  }

  public Image loadWonImage() throws Exception
  {
    return loadImage("/youwon.png");
  }

  public Image loadLostImage() throws Exception
  {
    return loadImage("/youlost.png");
  }

  public Image loadVerticalImage() throws Exception
  {
    return loadImage("/vert.png");
  }

  public Image loadHorizontalImage() throws Exception
  {
    return loadImage("/horiz.png");
  }

  public Image loadRightAmoeba() throws Exception
  {
    return loadImage("/rightamoeba.png");
  }

  public Image loadLeftAmoeba() throws Exception
  {
    return loadImage("/leftamoeba.png");
  }

  /**
   * Cuts numbers.png into 14 frames of 5 px. Frame k starts at x = 5k, so the strip needs at least
   * 70 px. Drawing at -index crops the strip to the frame.
   */
  public Image[] loadNumberImages() throws Exception
  {
    Image numbers = loadImage("/numbers.png");
    int index = 0;
    Image[] images = new Image[14];
    for (int column=0; column<images.length; column++)
    {
      images[column] = Image.createImage(getNumberWidth(),numbers.getHeight());
      Graphics g = images[column].getGraphics();

      g.drawImage(numbers,-index,0,Graphics.TOP | Graphics.LEFT);

      index += getNumberWidth();
    }
    return images;
  }

  public int getNumberWidth()
  {
    return 5;
  }

  /**
   * 8 frames of 6 px, so tiles.png needs at least 48 px.
   */
  public Image[] loadTileImages() throws Exception
  {
    Image tiles = loadImage("/tiles.png");
    int index = 0;
    Image[] images = new Image[8];
    for (int column=0; column<images.length; column++)
    {
      images[column] = Image.createImage(getTileWidth(),tiles.getHeight());
      Graphics g = images[column].getGraphics();

      g.drawImage(tiles,-index,0,Graphics.TOP | Graphics.LEFT);

      index += getTileWidth();
    }
    return images;
  }

  public int getTileWidth()
  {
    return 6;
  }

  public int getBoardLeft()
  {
    return 43;
  }

  public int getBoardTop()
  {
    return 57;
  }

  public int getFirstFrame()
  {
    return 0;
  }

  public int getOriginX()
  {
    return 0;
  }

  public int getMarginTop()
  {
    return 16;
  }

  public int getRowSpacing()
  {
    return 9;
  }

  public int getOriginY()
  {
    return 0;
  }

  public int getBoardRight()
  {
    return 45;
  }

  public int getCellOffset()
  {
    return 14;
  }

  public int getBoardBottom()
  {
    return 57;
  }

  public int getBoardEnd()
  {
    return 76;
  }

  public int getBottomMargin()
  {
    return 57;
  }

  public int getLeftMargin()
  {
    return 0;
  }

  public int getCellWidth()
  {
    return 56;
  }

  public int getGapX()
  {
    return 22;
  }

  public int getGapY()
  {
    return 17;
  }

  public int getLimit()
  {
    return 96;
  }

  public int getMaxIndex()
  {
    // Integer math: 96*2/3 = 64.
    return getLimit()*2/3;
  }
}
