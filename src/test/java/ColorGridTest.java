import static org.junit.Assert.*;

import org.junit.Test;

public class ColorGridTest
{
  /**
   * Owned cells hold colour + 4. Taking colour 1 from the top left joins every 1 connected to it,
   * and the 0 at the top, walled in from the bottom right corner, is absorbed too.
   */
  @Test
  public void fillTakesSameColourNeighboursAndEnclosedCells()
  {
    int[] start = {
        4, 1, 0, 1,
        1, 1, 1, 1,
        2, 3, 2, 6};
    ColorGrid grid = new ColorGrid(4, 3, 4, 0);
    for (int i = 0; i < start.length; i++) grid.setCell(i % 4, i / 4, start[i]);

    // Counting only: the owned cell, six 1s and the walled-in 0 make 8, and the grid stays
    // unchanged.
    assertEquals(8, grid.countIfFill(0, 0, 1, 3, 2));
    assertArrayEquals(start, grid.getCells());

    grid.fillRegion(0, 0, 1, 3, 2);
    assertArrayEquals(new int[] {
        5, 5, 5, 5,
        5, 5, 5, 5,
        2, 3, 2, 6}, grid.getCells());
  }
}
