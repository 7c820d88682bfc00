/*
 * Holds a row-major grid of color indices, where a value of color plus colorCount marks a cell
 * owned by a region. randomize fills the board and sets up two starting cells. fillRegion grows
 * the region at (x, y) into adjacent cells of the new color, then captures every cell it cuts off
 * from (x2, y2). countIfFill runs the same two floods without writing any cells and returns the
 * size the region would have. All three share the visited and changed scratch arrays, so the
 * floods must run one after another.
 */
import java.util.Random;

public class ColorGrid {
	public ColorGrid(int width, int height, int colorCount, long seed) {
		cells = new int[width * height];
		this.width = width;
		this.height = height;
		this.colorCount = colorCount;
		visited = new boolean[width * height];
		changed = new boolean[width * height];
		random = new Random(seed);
	}
	
	public synchronized void fillRegion(int x, int y, int newColor, int x2, int y2) {
		for(int i = 0; i < changed.length; ++i)
			changed[i] = false;

		clearVisited();
		// before is the region's marked value, and each reached cell equal to it or to plain
		// newColor is rewritten to newColor + colorCount; for example, with colorCount 6, a region
		// stored as 8 filled with 4 becomes 10.
		replaceRegion(getCell(x, y), newColor, x, y);
		clearVisited();
		// Both visited and changed must be reset before each flood. Here changed keeps the first
		// flood's cells, and markDifferent adds every cell reachable from (x2, y2) without
		// crossing them, so countIfFill, whose flooded cells keep their old values, stops there too.
		markDifferent(getCell(x, y), x2, y2);
		int nc = getCell(x, y);
		// Unmarked cells are neither in the grown region nor connected to (x2, y2), so they join
		// the region with its marked value; if (x2, y2) was itself flooded, nothing gets marked
		// and every other cell joins.
		for(int i = 0; i < changed.length; ++i)
			if (!changed[i])
				cells[i] = nc;
	}

	public synchronized int countIfFill(int x, int y, int newColor, int x2, int y2) {
		for(int i = 0; i < changed.length; ++i)
			changed[i] = false;

		clearVisited();
		// countRegion only sets changed, so cells keep their old values and markDifferent below
		// compares against the unchanged marked color.
		int count = countRegion(getCell(x, y), newColor, x, y);
		clearVisited();
		markDifferent(getCell(x, y), x2, y2);
		for(int i = 0; i < changed.length; ++i)
			if (!changed[i])
				++count;

		return count;
	}

	public synchronized void randomize(int uniqueColorCount, int x1, int y1, int x2, int y2) {
		// Rows are filled in index order and y only counts them; c resets to -1 each row, so only
		// left-right neighbours are kept distinct, with draws repeating until t differs from the
		// cell to its left.
		for(int y = height, j = 0; y-- != 0; j += this.width) {
			for(int w = width, k = j, c = -1; w-- != 0; k++) {
				int t;
				do {
					int r = random.nextInt();
					if (r < 0)
						r = -r;
					t = r % uniqueColorCount;
				} while(t == c);
				cells[k] = c = t;
			}
		}
		int c1 = getCell(x1, y1);

		// This code avoids creating a zero-area region due to an initial
		// move
		if (x1 > 0 && c1 == getCell(x1 - 1, y1))
			setCell(x1 - 1, y1, (c1 + 1) % colorCount);
		if (x1 < width - 1 && c1 == getCell(x1 + 1, y1))
			setCell(x1 + 1, y1, (c1 + 1) % colorCount);
		if (y1 > 0 && c1 == getCell(x1, y1 - 1))
			setCell(x1, y1 - 1, (c1 + 1) % colorCount);
		if (y1 < height - 1 && c1 == getCell(x1, y1 + 1))
			setCell(x1, y1 + 1, (c1 + 1) % colorCount);

		int c2 = getCell(x2, y2);

		// This code avoids creating a zero-area region due to an initial
		// move
		if (c2 == c1) {
			c2 = (c2 + 1) % colorCount;
			setCell(x2, y2, c2);
		}
		if (x2 > 0 && c2 == getCell(x2 - 1, y2))
			setCell(x2 - 1, y2, (c2 + 1) % colorCount);
		if (x2 < width - 1 && c2 == getCell(x2 + 1, y2))
			setCell(x2 + 1, y2, (c2 + 1) % colorCount);
		if (y2 > 0 && c2 == getCell(x2, y2 - 1))
			setCell(x2, y2 - 1, (c2 + 1) % colorCount);
		if (y2 < height - 1 && c2 == getCell(x2, y2 + 1))
			setCell(x2, y2 + 1, (c2 + 1) % colorCount);

		// Adding colorCount marks both start cells as owned; for example, color 3 with six colors
		// is stored as 9.
		setCell(x1, y1, c1 + colorCount);
		setCell(x2, y2, c2 + colorCount);
	}
	
	public void setCell(int x, int y, int value) {
		cells[x + y * width] = value;
	}
	
	public int getCell(int x, int y) {
		return cells[x + y * width];
	}
	
	public int[] getCells() {
		// Returns the backing array itself, so writes through it change the grid.
		return cells;
	}
	
	public int countColor(int color) {
		int count = 0;
		for(int i = 0; i < cells.length; ++i)
			if (cells[i] == color)
				++count;

		return count;
	}
	
	public int cellCount() {
		return width * height;
	}

	private void replaceRegion(int before, int after, int x, int y) {
		int index = y * width + x;
		
		// visited stops the walk from revisiting rewritten cells, which would still match when
		// before equals after + colorCount.
		if (!visited[index]) {
			visited[index] = true;
			if (cells[index] == before || cells[index] == after) {
				changed[index] = true;
				cells[index] = after + colorCount;
				if (x - 1 >= 0)
					replaceRegion(before, after, x - 1, y);
				if (x + 1 < width)
					replaceRegion(before, after, x + 1, y);
				if (y - 1 >= 0)
					replaceRegion(before, after, x, y - 1);
				if (y + 1 < height)
					replaceRegion(before, after, x, y + 1);				
			}
		}		  
	}
	
	   private int countRegion(int pivotColor, int proposedColor, int x, int y) {
		   int count = 0;
		   int index = y * width + x;

		   if (!visited[index]) {
			   visited[index] = true;
			   if (cells[index] == pivotColor || cells[index] == proposedColor) {
				   changed[index] = true;
				   count = 1;
				   if (x - 1 >= 0)
					   count += countRegion(pivotColor, proposedColor, x - 1, y);
				   if (x + 1 < width)
					   count += countRegion(pivotColor, proposedColor, x + 1, y);
				   if (y - 1 >= 0)
					   count += countRegion(pivotColor, proposedColor, x, y - 1);
				   if (y + 1 < height)
					   count += countRegion(pivotColor, proposedColor, x, y + 1);				
			   }		
		   }

		   return count;
	   }
	  
	   private void clearVisited() {
		   for (int i = 0; i < visited.length; ++i)
			   visited[i] = false;
	   }
	   
	   private void markDifferent(int color, int x, int y) {
		   int index = y * width + x;
		   if (!visited[index]) {
			   visited[index] = true;
			   // The walk stops at cells holding the given color and at cells already flagged, so
			   // the flooded set acts as a wall.
			   if (cells[index] != color && !changed[index]) {
				   changed[index] = true;
				   if (x - 1 >= 0)
					   markDifferent(color, x - 1, y);
				   if (x + 1 < width)
					   markDifferent(color, x + 1, y);
				   if (y - 1 >= 0)
					   markDifferent(color, x, y - 1);
				   if (y + 1 < height)
					   markDifferent(color, x, y + 1);				
			   }
		   }
	   }

	   private int cells[];
	   private int width, height;
	   private int colorCount;
	   /**
	    * visited is per-walk scratch that is cleared before each flood; changed flags the flooded
	    * cells plus everything reachable from the second point.
	    */
	   private boolean[] visited;
	   private Random random;
	   private boolean[] changed;
}
