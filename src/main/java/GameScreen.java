import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//The class of the main cycle of the game. Contains calculations of the states of game
public class GameScreen extends BaseScreen
{    
   //layout metrics
   private GameLayout layout;

   //Level of game:
   //0 - easy
   private int level = 1;
   
   //true if game over
   private boolean over = false;

   //True if game is running
   private boolean running;

   //Score in tenths of a percent
   private int score = 0;

   //object needed for game calculations
   private ColorGrid field;

   //copy of field which is painted
   private Image view;

   //images of digits for painting score
   private Image[] numbers;
   /*
    Array of images for tiles:
    0 - green tile
    1 - red tile
    2 - blue tile
    3 - orange one
   */
   private Image[] tiles;

   //border lines between tiles of different colors
   private Image vertLine;
   private Image horzLine;

   //image shown while the board is being filled
   private Image waitImage;

   //animation frames of player's and computer's car
   private Image humanCar;
   private Image compCar;

   //background of the board
   private Image background;

   private Image winImage;
   private Image loseImage;

   //board size in tiles: columns and rows
   private int cols;
   private int rows;

   //colors of the player and of the computer
   private int humanColor;
   private int compColor;

   //colors offered to the player for the next move
   private int nextA;
   private int nextB;

   //number of different colors
   private int colorCount;    

   //counts time since the board was filled
   private int counter;

   //Random number generator
   private Random rand;   

   //internal states of the game
   //waiting for the player to choose a color
   private final int FINP = 0;

   //color chosen, fill starts on next update
   private final int FILLA = 1;

   //fill from the top left corner with the player's color
   private final int FILL = 2;

   //computer chooses its color and fills from the bottom right corner
   private final int FCOMPUTER = 3;

   //board is full and the player has more tiles; score is set after 3 seconds
   private final int FWIN = 4;
   
   //board is full and the player lost; score is set after 3 seconds
   private final int FLOSE = 5;   

   //game status
   private int state;   

   //chance in percent that the computer chooses a random color instead of the best one
   private int randomMoveChance;

   //shows timing information when true
   private boolean debug = false;

   //car skins
   private final int SKIN_EVEN = 0;
   private final int SKIN_LEADING = 1;
   private final int SKIN_TRAILING = 2;
   private final int SKIN_WON = 3;
   private final int SKIN_LOST = 4;

   //Skin of player's car: 0 - even, 1 - leading, 2 - trailing, 3 - won, 4 - lost
   private int humanSkin;

   //Skin of computer's car, same values as for the player
   private int compSkin;

   //Current vertical positions of cars in pixels
   private int humanY;           
   private int compY;

   //Vertical positions towards which the cars move
   private int humanTargetY;
   private int compTargetY;
 
   //Current frame of animations
   private int frame;

   //Time accumulated since the last animation frame
   private int animationTime;

   //Time used in calculation, set for debugging
   private long turnStart, turnTime, timeFill, timeChoose, timeDraw;

   //constructor
   public GameScreen() 
   {               
   }
   
   public void init(Object resources) throws Exception
   {
      super.init(resources);
      
      layout = (GameLayout) resources;
      
      tiles = layout.getTiles();
      // Tile values in the grid are stored offset by this count, so a color index c appears on the
      // board as c plus colorCount.
      colorCount = 4;
      
      vertLine = layout.getVerticalLine();
      horzLine = layout.getHorizontalLine();
      background = layout.getBackground();
      winImage = layout.getWinImage();
      loseImage = layout.getLoseImage();
      humanCar = layout.getPlayerCar();
      compCar = layout.getComputerCar();
      waitImage = layout.getWaitImage();
      numbers = layout.getDigits();
      
      cols = layout.getColumns();
      rows = layout.getRows();      
                       
      //off-screen image of the board, same size as its background
      view = Image.createImage(background.getWidth(), background.getHeight());   
      
      //Create game field
      field = new ColorGrid(cols, rows, colorCount, System.currentTimeMillis());                                                         

      // The extra offset keeps this generator's seed different from the one given to the field in
      // the same millisecond.
      rand = new Random(System.currentTimeMillis() + 1000L);
                                   
      randomMoveChance = 0;               
   }
   
   //Configures randomness of computer's moves based on level
   public void setLevel(int level)
   {
      this.level = level;
      switch(level)
      {
         case 0:
            // On the easy level the computer picks a random color in roughly 55 of 100 moves;
            // every other level always picks the best fill.
            this.randomMoveChance = 55;
            break;
           
         default:
            this.randomMoveChance = 0;
            break;
      }      
   }
   
   public int getLevel()
   {
      return level;
   }
   
   public int getScore()
   {
      return score; 
   }
   
   //action on key or command
   public void onKeyPress(int keyCode, int game_action)
   {
      // Keys are ignored outside FINP so a choice cannot change the color while a fill is in
      // progress.
      if( state == FINP )
         if( keyCode == Canvas.KEY_NUM4 || game_action == FullCanvas.LEFT)
         {
            // FILLA only schedules the fill; update moves it to FILL on the next tick and performs
            // it on the tick after.
            state = FILLA;
            humanColor = nextA;
         }
         else
            if( keyCode == Canvas.KEY_NUM6 || game_action == FullCanvas.RIGHT )
            {
               state = FILLA;
               humanColor = nextB;              
            }
   }

   public void onKeyRelease(int keyCode, int game_action)
   {
   }   
   
   public void onKeyRepeat(int keyCode, int game_action)
   {
   }   
                       
   public void start()
   {              
      over = false;
      
      score = 0;              
      running = true; 
      
      // The randomized cells carry the color offset, so subtracting colorCount below gives plain
      // color indices 0 to 3.
      field.randomize(colorCount, 0, 0, cols - 1, rows - 1);
      
      //get current starting colors
      humanColor = field.getCell(0, 0) - colorCount;
      // The computer owns the bottom right corner, opposite to the player's top left corner.
      compColor = field.getCell(cols - 1, rows  - 1) - colorCount;                  

      //determine colors offered to the player
      chooseTiles();

      state = FINP;
      
      compSkin = SKIN_EVEN;
      // The tile height decides the bottom car position: with 10 rows of 12 pixels and a 20 pixel
      // car the player starts at y 98.
      int h_size = tiles[0].getHeight();     

      humanSkin = SKIN_EVEN;

      //Determine vertical positions
      humanY = rows * h_size - layout.getCarHeight() - 2;               
      compY = layout.getFieldY() + 2;
      humanTargetY = humanY;
      compTargetY = compY;

      //draw field
      drawField(view.getGraphics());   
      
      super.start();       
   }

   public void showNotify()
   {              
      super.showNotify();                        
   }
   
   public void hideNotify()
   {              
      super.hideNotify();
   }

   public void pause()
   {              
      super.pause();      
   }

   public void stop()
   {
   }
        
   //Fills the area from the top left corner with the color chosen by the player
   private void playHuman(int time)
   {                               
      turnStart = System.currentTimeMillis();           
      timeFill = System.currentTimeMillis();
      
      //fill top left corner with player's color
      field.fillRegion(0, 0, humanColor, cols - 1, rows - 1);

      timeFill = System.currentTimeMillis() - timeFill;
       
      //if more than half of the first column has the same color, the player's car drives up
      int line = 1;
      // Counts how many cells from the top of the first column share the corner's color, starting
      // at 1 for the corner itself.
      for(int i = 1; i < layout.getRows() && field.getCell(0, i) == field.getCell(0, 0); i++)
         line++;              
      // With 9 rows a run of 5 or more counts as more than half, since 9/2 is 4.
      if( line > layout.getRows()/2)             
         //adjust vertical position
         humanTargetY = layout.getFieldY() + 2;
      
      //compute number of squares of each color
      int colA = field.countColor(humanColor + colorCount);                
      int colB = field.countColor(compColor + colorCount);

      //compute percentage
      int procA = (100 * colA) / (field.cellCount()); 
      int procB = (100 * colB) / (field.cellCount());

      //compute sprites for both players
      if(procA - procB > 10 || (procA + procB > 50 && procA > procB))
      {
         //player leads
         humanSkin = SKIN_LEADING;            
         compSkin = SKIN_TRAILING;
      }
      else
         if(procB - procA > 10|| (procA + procB > 50 && procB > procA))
         {
            //computer leads
            humanSkin = SKIN_TRAILING;
            compSkin = SKIN_LEADING;
         }
         else
         {
            humanSkin = SKIN_EVEN;
            compSkin = SKIN_EVEN;
         }

      // The game ends once every cell belongs to one of the two colors; a tie of equal counts is
      // scored as a loss.
      if( field.cellCount() == colA + colB )
      {   
         counter = 0;         
         if( colA > colB )
         {               
            compSkin = SKIN_LOST;
            humanSkin = SKIN_WON;        
            state = FWIN;            
         }
         else
         {            
            compSkin = SKIN_WON;
            humanSkin = SKIN_LOST;
            state = FLOSE;               
         }
      }
      else
      {
         state = FCOMPUTER;
      }        
                                           
      //paint squares for changing color
      drawSelect(view.getGraphics(), humanColor + colorCount);
   }
   
   //Computer chooses its color and fills the area from the bottom right corner
   private void playComputer(int time)
   { 
      timeChoose = System.currentTimeMillis();
     
      //choose new color of computer
      compColor = chooseMove(randomMoveChance, humanColor, compColor, cols - 1, rows - 1, 0, 0);

      timeChoose = System.currentTimeMillis() - timeChoose;
      
      //perform fill to show area in bottom right corner
      field.fillRegion(cols - 1, rows - 1, compColor, 0, 0);  
      
      //if more than half of the last column has the same color, the computer's car drives down
      int line = 1;
      // Walks up the last column from its bottom cell while the color stays the same, adding one
      // to line per matching cell.
      for(int i = layout.getColumns() - 1, j = layout.getRows() - 1, k = layout.getRows() - 2; k >= 0 && field.getCell(i, k) == field.getCell(i, j); k--, line++);      
      if( line > layout.getRows()/2)
         //adjust vertical position
         compTargetY = rows * tiles[0].getHeight() - layout.getCarHeight() - 2;                

      //compute number of squares of each color
      int colA = field.countColor(humanColor + colorCount);                
      int colB = field.countColor(compColor + colorCount);           

      //compute percentage
      int procA = (100 * colA) / (field.cellCount()); 
      int procB = (100 * colB) / (field.cellCount());

      //compute sprites for both players
      if(procA - procB > 10 || (procA + procB > 50 && procA > procB))
      {
         //player leads
         humanSkin = SKIN_LEADING;            
         compSkin = SKIN_TRAILING;
      }
      else
         if(procB - procA > 10 || (procA + procB > 50 && procB > procA))
         {
            //computer leads
            humanSkin = SKIN_TRAILING;
            compSkin = SKIN_LEADING;
         }
         else
         {
            humanSkin = SKIN_EVEN;
            compSkin = SKIN_EVEN;
         }

      if( field.cellCount() == colA + colB )
      {
         counter = 0;         
         if( colA > colB )
         {
            //notify player, that he won
            compSkin = SKIN_LOST;
            humanSkin = SKIN_WON;        
            state = FWIN;            
         }
         else
         {
            //notify player, that he lost
            compSkin = SKIN_WON;
            humanSkin = SKIN_LOST;
            state = FLOSE;               
         }
      }
      else
      {    
         // Measures the whole turn from the start time set when the player's fill began.
         turnTime = System.currentTimeMillis() - turnStart;
         //allow player to choose new tile
         state = FINP;
      }               

      //set  color of next squares to select      
      chooseTiles();      
      
      //paint squares for changing color
      drawSelect(view.getGraphics(), compColor + colorCount);                              
   }

   private void updateScore(int time)
   {
      counter += time;
      // counter is reset to zero when FWIN or FLOSE is entered, so the result is shown for just
      // over 3 seconds before the game stops.
      if( counter > 3000 )
      {
         // Score is in tenths of a percent: 57 of 100 cells gives 570.
         int d_score = 1000 * field.countColor(humanColor + colorCount) / field.cellCount();                  

         score = d_score;
         over = true;
         running = false;
      }
   }

   //Method executed every tick. Execution time depends on device capability      
   public void update(int time, int totalTime) 
   {                              
      //advance animation and move cars toward their target positions
      animationTime += time;      
      // Animation advances one frame per more than 30 ms and resets the remainder, so slow ticks
      // do not skip frames.
      if( animationTime > 30 )
      {
         frame++;
         animationTime = 0;      
  
         // Cars move one pixel per frame and only toward their targets: the player's up, the
         // computer's down.
         if(humanTargetY < humanY)
            humanY--;
         if(compTargetY > compY)
            compY++;
      }
            
      switch(state)
      {
         case FINP:
            break;
         case FILLA:    
            state = FILL;            
            break;
         case FILL:            
            playHuman(time);
            break;
         case FCOMPUTER:            
            playComputer(time);
            break;
         // FWIN falls through to FLOSE so both end states share the same 3 second wait.
         case FWIN:     
         //wait for 3 seconds
         case FLOSE:
            updateScore(time);
            break;
      }                     		
   }        
            
   //Paint contents of image on canvas
   public void paint(Graphics g)
   {           
      int x_offset = (getWidth() - layout.getAreaWidth())/2;
      int y_offset = (getHeight() - layout.getAreaHeight())/2;
      
      //paint field
      g.drawImage(view, x_offset, y_offset, g.LEFT | g.TOP);
                 
      //paint tiles to allow their selection                 
      if(state == FINP)
      {
         g.drawImage(tiles[nextA], x_offset + layout.getLeftChoiceX(), y_offset + layout.getLeftChoiceY(), g.LEFT | g.TOP);
         g.drawImage(tiles[nextB], x_offset + layout.getRightChoiceX(), y_offset + layout.getRightChoiceY(), g.LEFT | g.TOP);                                 
      }
      else
         if(state == FWIN)
         {
            g.drawImage(winImage, x_offset + layout.getResultX(), y_offset + layout.getResultY(), g.LEFT | g.TOP);
         }
         else
         {
            if(state == FLOSE)
            {
               g.drawImage(loseImage, x_offset + layout.getResultX(), y_offset + layout.getResultY(), g.LEFT | g.TOP);
            }         
         }  
                            
      // While a fill is pending or running the score would be out of date, so the waiting image is
      // shown instead.
      if( state != FILLA && state != FILL && state != FCOMPUTER )
      {
         //paint score of the player
         int d_score = 1000 * field.countColor(humanColor + colorCount) / field.cellCount();

         // Three digits cover scores from 0 to 1000 only if 1000 is never reached; a full board
         // gives 1000, which shows as 000.
         drawNumber(g, x_offset + layout.getScoreX(), y_offset + layout.getScoreY(), numbers, layout.getDigitWidth(), 3, d_score);         
      }
      else
      {
         //paint waiting image while the board is being filled
         g.drawImage(waitImage, x_offset + layout.getWaitX(), y_offset + layout.getWaitY(), g.LEFT | g.TOP);
      }
      
      int carX;
      int framePeriod;
      
      int anim_width = layout.getCarWidth();
      int anim_height = layout.getCarHeight();

      // Larger framePeriod values slow the two frame animation: framePeriod 4 swaps frames every 4
      // frames, framePeriod 12 every 12.
      switch(humanSkin)
      {
         case SKIN_EVEN: framePeriod = 8; break;
         case SKIN_LEADING: framePeriod = 6; break;
         case SKIN_TRAILING: framePeriod = 10; break;
         case SKIN_WON: framePeriod = 4; break;
         case SKIN_LOST: framePeriod = 12; break;
         default:
            framePeriod = 8;
            break;
      }      
       
      //paint human car
      carX = layout.getFieldX() + 2;                        
      g.setClip(x_offset + carX, y_offset + humanY, anim_width, anim_height);         
      // Each skin has two frames laid out across the strip, picked as 2 times skin plus 0 or 1.
      // The horizontal position wraps by the strip width and the row is the whole number of
      // widths, so a strip 4 cars wide holding frame 5 shows column 1 of row 1.
      carX = x_offset + carX - (2*humanSkin + frame/framePeriod%2) * anim_width % humanCar.getWidth();
      g.drawImage(humanCar, carX, y_offset + humanY - (2*humanSkin + frame/framePeriod%2) * anim_width / humanCar.getWidth() * anim_height, g.LEFT | g.TOP);      
      
      framePeriod = 8;
            
      switch(compSkin)
      {
         case SKIN_EVEN: framePeriod = 8; break;
         case SKIN_LEADING: framePeriod = 6; break;
         case SKIN_TRAILING: framePeriod = 10; break;
         case SKIN_WON: framePeriod = 4; break;
         case SKIN_LOST: framePeriod = 12; break;
         default:
            framePeriod = 8;
            break;
      }      

      // One extra frame on the computer's period keeps the two cars from animating in step.
      framePeriod++;               

      //paint computer car
      carX = layout.getAreaWidth() - 2 - anim_width;                  
      g.setClip(x_offset + carX, y_offset + compY, anim_width, anim_height);         
      // Frame position uses the player's strip width for the computer's strip, so both images must
      // share the same layout.
      carX = x_offset + carX - (2*compSkin + frame/framePeriod%2) * anim_width % humanCar.getWidth();
      g.drawImage(compCar, carX, y_offset + compY - (2*compSkin + frame/framePeriod%2) * anim_width / humanCar.getWidth() * anim_height, g.LEFT | g.TOP);
     
      //paint debugging information
      if(debug)
      {                      
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, 40, 48);

         g.setColor(0, 0, 0);
         g.drawString("" + timeDraw, 0, 0, g.LEFT | g.TOP);
         g.drawString("" + timeFill, 0, 12, g.LEFT | g.TOP);
         g.drawString("" + timeChoose, 0, 24, g.LEFT | g.TOP);
         g.drawString("" + turnTime, 0, 36, g.LEFT | g.TOP); 
      }
   }                   
          
   //choose two colors for the player, different from the colors of both players
   private void chooseTiles()
   {         
      // At most two of the four colors are taken, so a free color is always found for nextA.
      if(humanColor != 0 && compColor != 0) nextA = 0;
      else if(humanColor != 1 && compColor != 1) nextA = 1;
      else if(humanColor != 2 && compColor != 2) nextA = 2;          
      else if(humanColor != 3 && compColor != 3) nextA = 3;

      // nextB never starts at 0: when nextA is 1, 2 or 3 a second free color from 1 to 3 always
      // remains, because only two colors are taken.
      if(humanColor != 1 && compColor != 1 && nextA != 1) nextB = 1;
      else if(humanColor != 2 && compColor != 2 && nextA != 2) nextB = 2;
      else if(humanColor != 3 && compColor != 3 && nextA != 3) nextB = 3;         
   }
   
   //paint board to display
   private void drawField(Graphics g)
   {                        
      if( background != null )
         g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
               
      // Cells are stored row by row, so k walks the grid in the same order as the drawing loops.
      int[] grid = field.getCells();
      
      int p_height = tiles[0].getHeight(), p_width = tiles[0].getWidth();
      
      int j = 0;
      int k = 0;
      int x, y = layout.getFieldY();
      
      for(int i = 0; i < rows; i++, y += p_height)                    
      {
         x = layout.getFieldX();
         
         for(j = 0; j < cols; j++, x+= p_width, k++ )
         {            
            //draw tiles
            g.drawImage(tiles[grid[k]], x, y, Graphics.LEFT | Graphics.TOP);                           
         }
      }      

      //offsets of border lines inside a tile
      int right = p_width - 1;
      int bottom = p_height - 1;
      
      //both colors
      int color1 = humanColor + colorCount;
      int color2 = compColor + colorCount;
      
      int index;      
      int first;
      int last;
      
      y = layout.getFieldY();

      //Vertical division lines
      for(int i = 0; i < rows; i++, y += p_height)                    
      {             
         x = layout.getFieldX();
         index = i * cols;
         
         for(j = 0; j < cols - 1; j++, x+= p_width, index++ )
         {    
            //different color tiles around
            first = grid[index];
            last = grid[index + 1];
            
            // Borders are drawn only where tiles differ and at least one belongs to a player's
            // area, so plain colored regions stay unlined.
            if( ( ( first == color1 ) || ( last == color1 ) || ( first == color2 ) || ( last == color2 ) ) && (first != last) )
            {                  
               //draw border between 2 tiles
               g.drawImage(vertLine, x + right, y, Graphics.LEFT | Graphics.TOP );            
            }                            
         }
      }

      y = layout.getFieldY();

      //Horizontal division lines
      for(int i = 0; i < rows - 1; i++, y += p_height)                    
      {             
         x = layout.getFieldX();
         index = i * cols;
         
         for(j = 0; j < cols; j++, x+= p_width, index++ )
         {    
            //different color tiles around
            first = grid[index];
            // The cell below is cols entries further on, which is why the loop stops one row
            // before the last.
            last = grid[index + cols];
            
            if( ( ( first == color1 ) || ( last == color1 ) || ( first == color2 ) || ( last == color2 ) ) && (first != last) )
            {    
               //draw border between 2 tiles
               g.drawImage(horzLine, x, y + bottom, Graphics.LEFT | Graphics.TOP);            
            }                            
         }
      }
   } 
   
   //redraw tiles of given color and their borders
   private void drawSelect(Graphics g, int color)
   {                  
      timeDraw = System.currentTimeMillis();

      int[] grid = field.getCells(); 
      
      int p_width = tiles[0].getWidth(), p_height = tiles[0].getHeight();
      
      int j = 0, k = 0, x, y = layout.getFieldY();
      
      for(int i = 0; i < rows; i++, y += p_height)                    
      {
         x = layout.getFieldX();
         
         for(j = 0; j < cols; j++, x+= p_width, k++)
         {
            if( grid[k] == color )
            {
               //draw changed tiles
               g.drawImage(tiles[grid[k]], x, y, Graphics.LEFT | Graphics.TOP);                           
            }
         }
      }      
                       
      y = layout.getFieldY();                                   
                                         
      //vertical division lines
      for(int i = 0, f, l; i < rows; i++, y += p_height)                    
      {             
         k = i * cols;
         f = grid[k];
         // Vertical borders sit on the last pixel column of the left tile.
         x = layout.getFieldX() + p_width - 1;
         
         for(j = 0; j < cols - 1; j++, x+= p_width, k++ )
         {            
            //draw vertical borders between tiles
            l = grid[k + 1];
            
            if( (((f == color)|| (l == color)) && (f != l)) )
            { 
               g.drawImage(vertLine, x, y, Graphics.LEFT | Graphics.TOP);                                  
            }                            
            // The right tile becomes the left tile of the next pair, saving one read per step.
            f = l;
         }
      }      
                              
      y = layout.getFieldY() + p_height - 1;                                   
      
      //horizontal division lines
      for(int i = 0, f, l; i < rows - 1; i++, y += p_height)                    
      {             
         x = layout.getFieldX();
         k = i * cols;
        
         for(j = 0; j < cols; j++, x+= p_width, k++)
         {            
            //draw horizontal borders between tiles
            f = grid[k];
            l = grid[k + cols];
            
            if( (((f == color) || (l == color)) && (f != l)) )
            {      
               g.drawImage(horzLine, x, y, Graphics.LEFT | Graphics.TOP);                           
            }                            
         }
      }      
                  
      timeDraw = System.currentTimeMillis() - timeDraw;       
   }
   
   //draw number on screen in desired position
   private void drawNumber(Graphics g, int x, int y, Image[] numbers, int width, int digits, int value)
   {                                                                 
      // Digits are drawn right to left, starting from the rightmost slot.
      x += (digits - 1)*width;   
      
      int last_digit;

      for(int i = 0; i < digits; i++)
      {
         last_digit = value%10;                              
         value /= 10;
         //leading zeros are painted with image 10
         if( last_digit == 0 && i != 0 && value == 0 ) last_digit = 10;         
         
         g.drawImage(numbers[last_digit], x, y, Graphics.LEFT | Graphics.TOP);
         x -= width;                  
      }
   }   
   
   //choose computer's color: random with chance given by limit, otherwise the one filling most squares
   private int chooseMove(int limit, int a, int b, int maxx, int maxy, int x, int y)
   {
      // Taking the absolute value of a remainder of 100 gives 0 to 99, so with limit 0 a value of
      // 0 still takes the random branch about one time in 100.
      int sel = rand.nextInt()%100;
      
      if( sel < 0 ) sel = -sel;
     
      int ret = 0;
            
      if( sel > limit )
      {
         //choose maximum
         int max = -1;
         // With at least two free colors id is always set, since every count exceeds -1.
         int id = -1;
                    
         for(int i = 0; i < colorCount; i++)
         {         
            if(i != a && i != b )
            {                        
               ret = field.countIfFill(maxx, maxy, i, x, y);                                             
               if(ret > max)
               {
                  max = ret;
                  id = i;
               }
            }
         }
         
         return id;
      }
      else
      {
         // Loops until it draws a color unused by both players; with four colors and two taken
         // this ends quickly.
         while(true)
         {                                  
            ret = rand.nextInt()%colorCount;                     
                         
            if( ret < 0 ) ret = -ret;
                       
            if( ret != a && ret != b )
            {
               break;         
            }
         }
         return ret;      
      }   
   }
   
   public boolean isRunning()
   {
      return running;  
   }
   
   public boolean isFinished()
   {
      return over;
   }
}
