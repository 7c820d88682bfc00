/*
 * Loads the game's images from resources and supplies fixed pixel positions and sizes for a
 * 96-pixel-wide play area. Each image getter creates a new Image per call, so callers keep the
 * results. getDigits and getTiles cut a horizontal strip image into equal-width frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLayout
{
  public GameLayout()
  {
    
  }

  private Image loadImage(String path) throws Exception
  {
    // Image.createImage throws when the resource is missing or unreadable, and the getters pass
    // that on to their callers.
    return Image.createImage(path);
  }

  public Image getBackground() throws Exception
  {
    return loadImage("/gamebg.png");
  }

  public Image getWaitImage() throws Exception
  {
    return loadImage("/wait.png");
  }

  public Image getWinImage() throws Exception
  {
    return loadImage("/youwon.png");
  }

  public Image getLoseImage() throws Exception
  {
    return loadImage("/youlost.png");
  }

  public Image getVerticalLine() throws Exception
  {
    return loadImage("/vert.png");
  }

  public Image getHorizontalLine() throws Exception
  {
    return loadImage("/horiz.png");
  }

  public Image getComputerCar() throws Exception
  {
    return loadImage("/rightamoeba.png");
  }

  public Image getPlayerCar() throws Exception
  {
    return loadImage("/leftamoeba.png");
  }

  public Image[] getDigits() throws Exception
  {
    Image numbers = loadImage("/numbers.png");
    int index = 0;
    // The strip is cut into 14 frames of getDigitWidth pixels. Frame n is a new mutable image with
    // the strip drawn at x = -5n, so only columns 5n to 5n+4 land inside it.
    Image[] images = new Image[14];
    for (int column=0; column<images.length; column++)
    {
      images[column] = Image.createImage(getDigitWidth(),numbers.getHeight());
      Graphics g = images[column].getGraphics();

      g.drawImage(numbers,-index,0,Graphics.TOP | Graphics.LEFT);

      index += getDigitWidth();
    }
    return images;
  }

  public int getDigitWidth()
  {
    return 5;
  }

  public Image[] getTiles() throws Exception
  {
    Image tiles = loadImage("/tiles.png");
    int index = 0;
    // The same slicing makes 8 frames of 6 pixels, with frame n drawn at x = -6n.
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

  public int getScoreX()
  {
    return 43;
  }

  public int getScoreY()
  {
    return 57;
  }

  public int getFieldX()
  {
    return 0;
  }

  public int getFieldY()
  {
    return 0;
  }

  public int getColumns()
  {
    return 16;
  }

  public int getRows()
  {
    return 9;
  }

  public int getResultX()
  {
    return 0;
  }

  public int getResultY()
  {
    return 45;
  }

  public int getLeftChoiceX()
  {
    return 14;
  }

  public int getLeftChoiceY()
  {
    return 57;
  }

  public int getRightChoiceX()
  {
    return 76;
  }

  public int getRightChoiceY()
  {
    return 57;
  }

  public int getWaitX()
  {
    return 0;
  }

  public int getWaitY()
  {
    return 56;
  }

  public int getCarWidth()
  {
    return 22;
  }

  public int getCarHeight()
  {
    return 17;
  }

  public int getAreaWidth()
  {
    return 96;
  }

  public int getAreaHeight()
  {
    // 96*2/3 gives 64 with integer arithmetic.
    return getAreaWidth()*2/3;
  }
}
