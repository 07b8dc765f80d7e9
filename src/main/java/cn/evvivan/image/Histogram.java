/*
 * Draws a count array as a bar-chart image. There is one column per bin, and the height equals the
 * largest count. The lowest histogram[i] cells of column i are set to foreground.
 */
package cn.evvivan.image;

public class Histogram extends BinaryImage {

	public Histogram(int[] histogram) {
		super(transHistogramToPixel(histogram));
	}

	/**
	 * 将一个阵列转换成二值图片的二维阵列形势
	 */
	private static int[][] transHistogramToPixel(int[] histogram) {
		// 高度为最大的计数
		int height = 0;
		for (int i = 0; i < histogram.length; i++) {
			if (histogram[i] > height) {
				height = histogram[i];
			}
		}
		// 每一列的前景点立在最底行上
		int[][] colorType = new int[histogram.length][height];
		for (int i = 0; i < histogram.length; i++) {
			for (int j = height - histogram[i]; j < height; j++) {
				colorType[i][j] = TYPE_FOREGROUND;
			}
		}
		return colorType;
	}

}
