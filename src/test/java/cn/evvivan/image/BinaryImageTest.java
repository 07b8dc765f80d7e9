/*
 * Checks BinaryImage on small hand-built grids: thinning a solid block, counting foreground per
 * cell of a 4x4 grid, and gray views that see foreground as 0 and background as 255.
 */
package cn.evvivan.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BinaryImageTest {

	@Test
	void thinningPeelsTheOutlineOfAThickBar() {
		int[][] colorType = new int[9][7];
		for (int x = 1; x <= 7; x++) {
			for (int y = 1; y <= 5; y++) {
				colorType[x][y] = BinaryImage.TYPE_FOREGROUND;
			}
		}
		BinaryImage thinned = new BinaryImage(colorType).thinWithHilditch();
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 7; y++) {
				// The foreground is the block at x 1..7, y 1..5; thinning strips its one-pixel
				// outline and leaves the 5x3 core.
				boolean core = x >= 2 && x <= 6 && y >= 2 && y <= 4;
				assertEquals(core ? BinaryImage.TYPE_FOREGROUND : BinaryImage.TYPE_BACKGROUND,
						thinned.getColorType(x, y), x + "," + y);
			}
		}
	}

	@Test
	void featureWithGridCountsForegroundPerCellXFirst() {
		// 6x5: cell (x * 4 / 6, y * 4 / 5)
		int[][] colorType = new int[6][5];
		colorType[0][0] = BinaryImage.TYPE_FOREGROUND;
		colorType[1][1] = BinaryImage.TYPE_FOREGROUND;
		colorType[5][0] = BinaryImage.TYPE_FOREGROUND;
		colorType[0][4] = BinaryImage.TYPE_FOREGROUND;
		colorType[3][2] = BinaryImage.TYPE_FOREGROUND;
		int[] expected = new int[16];
		// (0,0) and (1,1) share cell (0,0); the index is cellX * 4 + cellY, so (3,2) in cell (2,1)
		// gives 9, (5,0) gives 12 and (0,4) gives 3.
		expected[0] = 2;
		expected[3] = 1;
		expected[9] = 1;
		expected[12] = 1;
		assertArrayEquals(expected, new BinaryImage(colorType).featureWithGrid());
	}

	@Test
	void grayJobsSeeTheForegroundAndBackgroundGrays() {
		int[][] colorType = new int[3][3];
		colorType[1][1] = BinaryImage.TYPE_FOREGROUND;
		BinaryImage image = new BinaryImage(colorType);
		assertEquals(1, image.getHistogramArray()[0]);
		assertEquals(8, image.getHistogramArray()[255]);
		assertEquals(255, image.filterWithMedian().getRGB(1, 1) & 0xFF);
		image.setRGB(0, 0, BinaryImage.TYPE_FOREGROUND);
		assertEquals(2, image.getHistogramArray()[0]);
		// Keeps x and y 1..2 inclusive: the foreground (1,1) plus three background pixels.
		image.cut(1, 1, 2, 2);
		assertEquals(1, image.getHistogramArray()[0]);
		assertEquals(3, image.getHistogramArray()[255]);
	}
}
