/*
 * Checks GrayImage on arrays of gray levels indexed [x][y]: median and average filters, scaling,
 * both binarizations, the histogram image, convolution through fold, and empty results from empty
 * input.
 */
package cn.evvivan.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GrayImageTest {

	/**
	 * A gray pixel packs the same level into each channel, so the low byte, blue, is the gray
	 * level.
	 */
	private static int gray(Image image, int x, int y) {
		return image.getRGB(x, y) & 0xFF;
	}

	@Test
	void filtersSmoothASpikeAndCopyTheBorder() {
		// a spike of 200 in a graded window: sorted, the middle is 40
		GrayImage image = new GrayImage(new int[][] { { 0, 10, 20 }, { 30, 200, 40 }, { 50, 60, 70 } });
		assertEquals(40, gray(image.filterWithMedian(), 1, 1));
		assertEquals(0, gray(image.filterWithMedian(), 0, 0));
		// The mean of the nine values, 480 / 9 = 53.3, truncates to 53; the corner keeps its own
		// 0.
		assertEquals(53, gray(image.filterWithAverage(), 1, 1));
		assertEquals(0, gray(image.filterWithAverage(), 0, 0));
	}

	@Test
	void scaleInterpolatesBetweenPixels() {
		// Column x = 0 holds 0 and x = 1 holds 100; scaled (1, 0) reads 50, halfway between them,
		// and (2, 0) already reads 100.
		GrayImage scaled = new GrayImage(new int[][] { { 0, 0 }, { 100, 100 } }).scale(2f);
		assertEquals(4, scaled.getWidth());
		assertEquals(4, scaled.getHeight());
		assertEquals(50, gray(scaled, 1, 0));
		assertEquals(100, gray(scaled, 2, 0));
	}

	@Test
	void binarizationMakesDarkPixelsForeground() {
		// 127 is dark enough to be foreground while 128 is not, so the split falls between them.
		BinaryImage sample = new GrayImage(new int[][] { { 127 }, { 128 } }).binaryWithSample();
		assertEquals(BinaryImage.TYPE_FOREGROUND, sample.getColorType(0, 0));
		assertEquals(BinaryImage.TYPE_BACKGROUND, sample.getColorType(1, 0));
		// both tones lie above 127: Otsu still splits them
		BinaryImage ostu = new GrayImage(new int[][] { { 150, 250 }, { 250, 150 } }).binaryWithOstu();
		assertEquals(BinaryImage.TYPE_FOREGROUND, ostu.getColorType(0, 0));
		assertEquals(BinaryImage.TYPE_BACKGROUND, ostu.getColorType(0, 1));
		assertEquals(BinaryImage.TYPE_BACKGROUND, ostu.getColorType(1, 0));
		assertEquals(BinaryImage.TYPE_FOREGROUND, ostu.getColorType(1, 1));
	}

	@Test
	void histogramImageStandsEachCountOnTheBottomRow() {
		Histogram histogram = new GrayImage(new int[][] { { 0, 0, 0 }, { 5, 5, 255 } }).getHistogram();
		assertEquals(256, histogram.getWidth());
		assertEquals(3, histogram.getHeight());
		assertEquals(6, histogram.getHistogramArray()[BinaryImage.COLOR_FOREGROUND]);
		// Counts 3, 2 and 1 at grays 0, 5 and 255 become bars filled upward from the bottom row y
		// = 2, so gray 5 covers y 1..2 and gray 255 only y 2; the 6 above is 3 + 2 + 1.
		for (int y = 0; y < 3; y++) {
			assertEquals(BinaryImage.TYPE_FOREGROUND, histogram.getColorType(0, y));
			assertEquals(BinaryImage.TYPE_BACKGROUND, histogram.getColorType(1, y));
		}
		assertEquals(BinaryImage.TYPE_BACKGROUND, histogram.getColorType(5, 0));
		assertEquals(BinaryImage.TYPE_FOREGROUND, histogram.getColorType(5, 1));
		assertEquals(BinaryImage.TYPE_BACKGROUND, histogram.getColorType(255, 1));
		assertEquals(BinaryImage.TYPE_FOREGROUND, histogram.getColorType(255, 2));
		assertTrue(new GrayImage(new int[0][0]).getHistogram().isEmpty());
	}

	@Test
	void foldWeighsEachNeighbour() {
		int[][] grays = new int[3][3];
		for (int[] column : grays) {
			Arrays.fill(column, 100);
		}
		double[][] kernel = { { 0, 0.25, 0 }, { 0.25, 0, 0.25 }, { 0, 0.25, 0 } };
		GrayImage folded = new GrayImage(grays).fold(kernel);
		assertEquals(100, gray(folded, 1, 1));
		assertEquals(100, gray(folded, 0, 0));
		double ninth = 1.0 / 9;
		double[][] box = { { ninth, ninth, ninth }, { ninth, ninth, ninth }, { ninth, ninth, ninth } };
		assertEquals(100, gray(new GrayImage(grays).fold(box), 1, 1));
		// sharpening leaves 0..255 on both sides: 690 and -450
		grays = new int[][] { { 100, 100, 100 }, { 100, 200, 100 }, { 100, 10, 100 }, { 100, 100, 100 } };
		double[][] sharpen = { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } };
		GrayImage sharpened = new GrayImage(grays).fold(sharpen);
		// At (1,1), 5 × 200 − (100 + 10 + 100 + 100) gives 690; at (2,1), 5 × 10 − (200 + 100 +
		// 100 + 100) gives −450.
		assertEquals(255, gray(sharpened, 1, 1));
		assertEquals(0, gray(sharpened, 2, 1));
		// Only the clamped (1,1) reaches 255, since every border pixel of this 4x3 grid holds 100.
		assertEquals(1, sharpened.getHistogramArray()[255]);
	}

	@Test
	void aSecondImageFromTheSameArrayKeepsItsGrays() {
		int[][] grays = { { 1, 2 }, { 3, 4 } };
		new GrayImage(grays);
		// Building the first image leaves the array as it was, so the second still counts one
		// pixel of gray 4.
		assertEquals(1, new GrayImage(grays).getHistogramArray()[4]);
		assertEquals(4, grays[1][1]);
	}

	@Test
	void emptyImagesGiveEmptyResults() {
		GrayImage empty = new GrayImage(new int[0][0]);
		assertTrue(empty.binaryWithOstu().isEmpty());
		assertTrue(empty.binaryWithSample().isEmpty());
		assertTrue(empty.scale(2f).isEmpty());
		assertTrue(empty.fold(new double[][] { { 1 } }).isEmpty());
		// A null kernel yields an empty image instead of an exception.
		assertTrue(new GrayImage(new int[][] { { 1 } }).fold(null).isEmpty());
		BinaryImage emptyBinary = new BinaryImage(new int[0][0]);
		assertTrue(emptyBinary.thinWithHilditch().isEmpty());
		assertTrue(emptyBinary.scale(2f).isEmpty());
		assertArrayEquals(new int[16], emptyBinary.featureWithGrid());
	}
}
