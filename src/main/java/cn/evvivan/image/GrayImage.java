/*
 * Holds an 8-bit gray grid indexed [x][y] beside the inherited packed-pixel grid. Binarisation
 * picks a threshold, either by Otsu's between-class variance or the fixed 127. Pixels at or below
 * that threshold become foreground in a new BinaryImage. Filters, scaling and convolution each
 * build a new image from a fresh gray grid. Only cut and setRGB change this object, and they
 * update grays and pixels together.
 */
package cn.evvivan.image;

import cn.evvivan.image.tools.MathTools;

/**
 * 灰度图像类，此类是主要的操作类
 */
public class GrayImage extends Image {
	// 图像的灰度数组
	protected int[][] grays;
	// 采样二值化的默认阈值
	public static final int THRESHOLD_SAMPLE = 127;

	/**
	 * 默认构造函数
	 */
	public GrayImage() {
	};

	/**
	 * 有参数构造函数
	 */
	public GrayImage(int[][] grays) {
		// 空阵列为空图
		if (grays == null) {
			return;
		}
		// Grays are copied as given, without clamping. getHistogramArray uses them as indices, so
		// they must lie in 0..255. A null grid leaves both grids unset and the image empty.
		int width = grays.length;
		int height = 0;
		if (width != 0) {
			height = grays[0].length;
		}
		this.grays = new int[width][height];
		this.pixels = new int[width][height];

		for (int i = 0; i < grays.length; i++) {
			for (int j = 0; j < grays[i].length; j++) {
				this.grays[i][j] = grays[i][j];
				// Puts the gray into the red, green and blue bytes with full alpha.
				this.pixels[i][j] = 0xff000000 | (this.grays[i][j] << 16)
						| (this.grays[i][j] << 8) | (this.grays[i][j]);
			}
		}
	}

	/**
	 * 给指定的阈值，对图片进行二值化
	 * 
	 * @param threshold
	 *            阈值
	 * @return 返回二值化后的图片
	 */
	private BinaryImage binaryWithThreshold(int threshold) {
		int width = getWidth();
		int height = getHeight();
		int[][] colorType = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Pixels at or below the threshold become foreground. With threshold 127, gray 127
				// is foreground and gray 128 is background.
				if (threshold >= grays[i][j]) {
					colorType[i][j] = BinaryImage.TYPE_FOREGROUND;
				} else {
					colorType[i][j] = BinaryImage.TYPE_BACKGROUND;
				}
			}
		}
		return new BinaryImage(colorType);
	}

	public BinaryImage binaryWithOstu() {
		// 如果是空图
		if (isEmpty()) {
			int[][] colorType = null;
			return new BinaryImage(colorType);
		}

		int width = getWidth();
		int height = getHeight();
		int total = width * height; // 总像素点个数

		int[] histogram = getHistogramArray();

		int sum = 0;
		for (int t = 0; t < 256; t++)
			sum += t * histogram[t];

		int sumB = 0;
		int wB = 0;
		int wF = 0;

		long varMax = 0;
		int threshold = 0;

		// Sweeps each level t and splits the pixels into gray <= t (counted in wB and sumB) and
		// the rest (wF). It keeps the first t with the largest wB*wF*(mB-mF)^2, and the class
		// means use integer division. Example: two pixels at 0 and two at 255 give 2*2*255^2 =
		// 260100 at t = 0. No later t beats that, and t = 255 stops the loop with wF = 0, so the
		// threshold is 0.
		for (int t = 0; t < 256; t++) {
			wB += histogram[t]; // 前景
			// Levels below the darkest pixel leave the lower class empty and are skipped. If no
			// split scores above 0, as with a single gray level, the threshold stays 0.
			if (wB == 0)
				continue;

			wF = total - wB; // 背景
			if (wF == 0)
				break;

			sumB += (t * histogram[t]);

			// 计算前景和背景的平均值
			int mB = sumB / wB; // 前景灰度
			int mF = (sum - sumB) / wF; // 背景灰度

			// 计算类间方差
			long varBetween = (long) wB * wF * (mB - mF) * (mB - mF);

			// 找到阈值
			if (varBetween > varMax) {
				varMax = varBetween;
				threshold = t;
			}
		}

		// 返回二值化后的图片
		return binaryWithThreshold(threshold);
	}

	public BinaryImage binaryWithSample() {
		// 如果是空图
		if (isEmpty()) {
			int[][] colorType = null;
			return new BinaryImage(colorType);
		}
		return binaryWithThreshold(THRESHOLD_SAMPLE);
	}

	public final Histogram getHistogram() {
		// 返回图片对应的直方图对象
		return new Histogram(getHistogramArray());
	}

	/**
	 * 获取图片直方图数组
	 * 
	 * @return 返回直方图数组
	 */
	public final int[] getHistogramArray() {
		// Holds one count per gray level 0..255. An empty image gives 256 zeros.
		int[] histogram = new int[256];
		// 如果是空图
		if (isEmpty()) {
			return histogram;
		}

		int width = getWidth();
		int height = getHeight();
		// 对对应对的灰度级加一
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				histogram[grays[i][j]]++;
			}
		}
		return histogram;
	}

	@Override
	public final GrayImage filterWithMedian() {
		int[][] grays = null;
		if (isEmpty()) {
			return new GrayImage(pixels);
		}

		int width = getWidth();
		int height = getHeight();
		grays = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Border pixels lack a full 3x3 window, so they are copied unchanged.
				if (i == 0 || j == 0 || i == width - 1 || j == height - 1) {
					// 如果处在边界上
					grays[i][j] = this.grays[i][j];
				} else {
					int[] data = new int[9];
					for (int m = 0; m < 3; m++) {
						for (int n = 0; n < 3; n++) {
							// The window is flattened row by row: data[m*3+n] is the pixel at
							// (i-1+m, j-1+n).
							data[m * 3 + n] = this.grays[i - 1 + m][j - 1 + n];
						}
					}
					grays[i][j] = MathTools.median(data);
				}
			}
		}

		return new GrayImage(grays);
	}

	@Override
	public final GrayImage filterWithAverage() {
		int[][] grays = null;
		if (isEmpty()) {
			return new GrayImage(pixels);
		}

		int width = getWidth();
		int height = getHeight();
		grays = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (i == 0 || j == 0 || i == width - 1 || j == height - 1) {
					// 如果处在边界上
					grays[i][j] = this.grays[i][j];
				} else {
					int[] data = new int[9];
					for (int m = 0; m < 3; m++) {
						for (int n = 0; n < 3; n++) {
							data[m * 3 + n] = this.grays[i - 1 + m][j - 1 + n];
						}
					}
					// Uses the same window and border handling as the median filter, but passes
					// the nine grays to MathTools.average.
					grays[i][j] = MathTools.average(data);
				}
			}
		}

		return new GrayImage(grays);
	}

	@Override
	public GrayImage scale(float ratio) {
		return scale(ratio, ratio);
	}

	@Override
	public GrayImage scale(int newWidth, int newHeight) {
		int[][] grays = null;
		if (isEmpty()) {
			return new GrayImage(grays);
		}

		int width = getWidth();
		int height = getHeight();
		return scale((float) newWidth / width, (float) newHeight / height);
	}

	@Override
	public GrayImage scale(float ratioX, float ratioY) {
		int[][] grays = null;
		if (isEmpty()) {
			return new GrayImage(grays);
		}

		int width = getWidth();
		int height = getHeight();
		// Uses the same bilinear back-mapping as the binary version. The weighted blend of four
		// grays is rounded, and the last source row and column are copied from the pixel at (x,
		// y).
		int newWidth = Math.round(width * ratioX);
		int newHeight = Math.round(height * ratioY);
		grays = new int[newWidth][newHeight];

		for (int i = 0; i < newWidth; i++) {
			for (int j = 0; j < newHeight; j++) {
				float X = i / ratioX;
				float Y = j / ratioY;

				int x = (int) Math.floor(X);
				int y = (int) Math.floor(Y);

				if (x != width - 1 && y != height - 1) {
					float total = 0;
					for (int m = 0; m < 2; m++) {
						for (int n = 0; n < 2; n++) {
							total += (1 - Math.abs(x + m - X))
									* (1 - Math.abs(y + n - Y)) * this.grays[x + m][y
									+ n];
						}
					}
					grays[i][j] = Math.round(total);
				} else {
					grays[i][j] = this.grays[x][y];
				}
			}
		}
		return new GrayImage(grays);
	}

	@Override
	public void cut(int startX, int startY, int endX, int endY) {
		if (startX > endX || startY > endY || startX < 0 || endX >= getWidth()
				|| startY < 0 || endY >= getHeight()) {
			return;
		}
		// Crops in place to the inclusive rectangle. Invalid bounds leave the image unchanged.
		int[][] pixels = new int[endX - startX + 1][endY - startY + 1];
		int[][] grays = new int[endX - startX + 1][endY - startY + 1];
		for (int i = 0; i < pixels.length; i++) {
			for (int j = 0; j < pixels[0].length; j++) {
				pixels[i][j] = this.pixels[i + startX][j + startY];
				grays[i][j] = this.grays[i + startX][j + startY];
			}
		}
		this.pixels = pixels;
		this.grays = grays;
	}

	@Override
	public void setRGB(int x, int y, int gray) {
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
			return;
		}

		// Clamps the gray into 0..255 before packing, e.g. 300 becomes 255 and -5 becomes 0.
		gray = (gray > 255) ? 255 : ((gray < 0) ? 0 : gray);
		int rgb = 0xff000000 | (gray << 16) | (gray << 8) | gray;
		this.grays[x][y] = gray;
		this.pixels[x][y] = rgb;
	}

	@Override
	public final GrayImage grayWithMax() {
		// The image is already gray, so both gray conversions return this same object.
		return this;
	}

	@Override
	public final GrayImage grayWithAverage() {
		return this;
	}

	@Override
	public String toString() {
		String result = "";
		if (isEmpty()) {
			return result;
		}

		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				result += "\t" + grays[i][j];
			}
			result += "\n";
		}

		return result;
	}

	@Override
	public GrayImage fold(double[][] kernel) {
		int[][] grays = null;
		if (isEmpty()) {
			return new GrayImage(grays);
		}

		// A null kernel, or one with no rows or no columns, gives an empty image, just as an empty
		// source does.
		if (kernel == null || kernel.length == 0 || kernel[0].length == 0) {
			return new GrayImage(grays);
		}

		int width = getWidth();
		int height = getHeight();

		int arrayWidth = kernel.length;
		int arrayHeight = kernel[0].length;

		grays = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// A pixel is convolved only when the kernel window centred on it fits inside the
				// image. For a 3x3 kernel, i runs from 1 to width-2. kernel[m][n] weighs the
				// source pixel (i - w/2 + m, j - h/2 + n) without flipping the kernel. Pixels
				// outside that range are copied unchanged.
				if (i > arrayWidth / 2 - 1
						&& i < width - arrayWidth / 2
						&& j > arrayHeight / 2 - 1
						&& j < height - arrayHeight / 2) {
					double total = 0;
					for (int m = 0; m < arrayWidth; m++) {
						for (int n = 0; n < arrayHeight; n++) {
							total += this.grays[i - arrayWidth / 2 + m][j
									- arrayHeight / 2 + n] * kernel[m][n];
						}
					}
					// 四舍五入并限制在0到255之间
					grays[i][j] = (int) Math.max(0, Math.min(255, Math.round(total)));

				} else {
					grays[i][j] = this.grays[i][j];
				}
			}
		}

		return new GrayImage(grays);
	}
}
