package cn.evvivan.image;

public class Histogram extends BinaryImage {

	public Histogram(int[] histogram) {
		super(transHistogramToPixel(histogram));
	}

	/**
	 * 将一个阵列转换成二值图片的二维阵列形势
	 */
	private static int[][] transHistogramToPixel(int[] histogram) {
		return null;
	}

}
