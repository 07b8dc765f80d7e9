/*
 * Checks the color Image class on packed ARGB pixels indexed [x][y]: graying, per-channel filters,
 * inclusive cut, scaling of all three image classes, and per-channel fold with rounding and
 * clamping.
 */
package cn.evvivan.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ImageTest {

	private static int rgb(int red, int green, int blue) {
		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}

	@Test
	void grayTakesTheMaxOrTheAverageOfTheChannels() {
		Image image = new Image(new int[][] { { rgb(200, 100, 30) }, { rgb(10, 40, 70) } });
		GrayImage max = image.grayWithMax();
		GrayImage average = image.grayWithAverage();
		// The max of 200, 100, 30 is 200 and of 10, 40, 70 is 70; the means are 330 / 3 = 110 and
		// 120 / 3 = 40.
		assertEquals(rgb(200, 200, 200), max.getRGB(0, 0));
		assertEquals(rgb(70, 70, 70), max.getRGB(1, 0));
		assertEquals(rgb(110, 110, 110), average.getRGB(0, 0));
		assertEquals(rgb(40, 40, 40), average.getRGB(1, 0));
	}

	@Test
	void filtersSmoothASpikeAndCopyTheBorder() {
		int[][] pixels = new int[3][3];
		for (int[] column : pixels) {
			Arrays.fill(column, rgb(10, 20, 30));
		}
		pixels[1][1] = rgb(250, 250, 250);
		pixels[0][0] = rgb(0, 0, 0);
		Image median = new Image(pixels).filterWithMedian();
		Image average = new Image(pixels).filterWithAverage();
		// Per channel, the median of the centre 250, seven (10,20,30) neighbours and the black
		// corner is the neighbour value.
		assertEquals(rgb(10, 20, 30), median.getRGB(1, 1));
		assertEquals(rgb(0, 0, 0), median.getRGB(0, 0));
		// Red sums 0 + 7 × 10 + 250 = 320, and 320 / 9 = 35.5 truncates to 35; green 390 / 9 gives
		// 43 and blue 460 / 9 gives 51.
		assertEquals(rgb(35, 43, 51), average.getRGB(1, 1));
		assertEquals(rgb(0, 0, 0), average.getRGB(0, 0));
	}

	@Test
	void cutKeepsTheInclusiveRangeOrNothing() {
		int[][] pixels = new int[3][3];
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				pixels[x][y] = x * 10 + y;
			}
		}
		Image image = new Image(pixels);
		// An end of 3 lies outside the 3x3 image, so the image stays as it was.
		image.cut(1, 1, 3, 3);
		assertEquals(3, image.getWidth());
		assertEquals(3, image.getHeight());
		image.cut(1, 0, 2, 2);
		assertEquals(2, image.getWidth());
		assertEquals(3, image.getHeight());
		// The cut kept x 1..2 and y 0..2, so new (0,0) is old (1,0), 10, and new (1,2) is old
		// (2,2), 22.
		assertEquals(10, image.getRGB(0, 0));
		assertEquals(22, image.getRGB(1, 2));
		image.cut(0, 1);
		assertEquals(1, image.getWidth());
		assertEquals(2, image.getHeight());
		// The image now starts at old column 1, so its (0, 1) is old (1, 1), 11.
		assertEquals(11, image.getRGB(0, 1));
	}

	@Test
	void scaleToASizeGivesExactlyThatSize() {
		// 11 * (13f / 11) falls just under 13
		Image[] images = { new Image(new int[11][11]), new GrayImage(new int[11][11]),
				new BinaryImage(new int[11][11]) };
		for (Image image : images) {
			Image scaled = image.scale(13, 13);
			assertEquals(13, scaled.getWidth());
			assertEquals(13, scaled.getHeight());
		}
	}

	@Test
	void scaleKeepsAUniformImageUniform() {
		int[][] pixels = new int[16][16];
		int[][] grays = new int[16][16];
		int[][] colorType = new int[16][16];
		for (int x = 0; x < 16; x++) {
			Arrays.fill(pixels[x], rgb(255, 255, 255));
			Arrays.fill(grays[x], 255);
			Arrays.fill(colorType[x], BinaryImage.TYPE_FOREGROUND);
		}
		Image[] images = { new Image(pixels), new GrayImage(grays), new BinaryImage(colorType) };
		for (Image image : images) {
			Image scaled = image.scale(0.7f);
			for (int x = 0; x < scaled.getWidth(); x++) {
				for (int y = 0; y < scaled.getHeight(); y++) {
					assertEquals(image.getRGB(0, 0), scaled.getRGB(x, y), image.getClass() + " " + x + "," + y);
				}
			}
		}
	}

	@Test
	void foldRoundsAndClampsEachChannel() {
		int[][] pixels = new int[4][3];
		for (int[] column : pixels) {
			Arrays.fill(column, rgb(100, 100, 100));
		}
		double ninth = 1.0 / 9;
		double[][] box = { { ninth, ninth, ninth }, { ninth, ninth, ninth }, { ninth, ninth, ninth } };
		// Nine doubles of 1.0 / 9 need not sum to exactly 1, so rounding gives back 100.
		assertEquals(rgb(100, 100, 100), new Image(pixels).fold(box).getRGB(1, 1));
		// red goes to 690 and -450, green and blue stay
		pixels[1][1] = rgb(200, 100, 100);
		pixels[2][1] = rgb(10, 100, 100);
		double[][] sharpen = { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } };
		Image sharpened = new Image(pixels).fold(sharpen);
		assertEquals(rgb(255, 100, 100), sharpened.getRGB(1, 1));
		assertEquals(rgb(0, 100, 100), sharpened.getRGB(2, 1));
	}
}
