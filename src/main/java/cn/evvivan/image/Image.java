/*
 * Holds an RGB raster as an int array indexed pixels[x][y], where the outer length is the width,
 * and derives new images from it. Cropping replaces the array in place, while scaling, filtering
 * and convolution build a fresh array and wrap it in a new Image, leaving this one untouched. The
 * scaling, filter and convolution methods unpack red, green and blue bytes with shifts and masks,
 * process each channel, and repack them with an opaque alpha byte. A null array or zero length in
 * either dimension counts as empty: sizes are 0, transforms return an empty Image and gray
 * conversions return null.
 */
package cn.evvivan.image;

import cn.evvivan.image.tools.MathTools;

public class Image {
	/**
	 * Height is read from the first column only, so every column is expected to have the same
	 * length.
	 */
	protected int[][] pixels;
	
	public Image() {
		
	}
	
	public Image(int[][] pixels) {
		this.pixels = pixels;
	}
	
	public int getWidth() {
		if (isEmpty()) {
			return 0;
		}
		return pixels.length;
	}
	
	public int getHeight() {
		if (isEmpty()) {
			return 0;
		}
		return pixels[0].length;
	}
	
	public int getRGB(int x, int y) {
		if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
			return pixels[x][y];
		}
		// Out-of-range coordinates yield -1, which is the same int as an opaque white pixel.
		return -1;
	}
	
	public void setRGB(int x, int y, int rgb) {
		if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
			// Writes outside the image are ignored without any signal.
			pixels[x][y] = rgb;
		}
	}
	
	public boolean isEmpty() {
		if (pixels == null) {
			return true;
		} else if (pixels.length == 0) {
			return true;
		} else if (pixels[0].length == 0) {
			return true;
		}
		return false;
	}
	
	public void cut(int endX, int endY) {
		// Crops from the origin, so endX and endY (inclusive) give the new width minus one and
		// height minus one.
		cut(0, 0, endX, endY);
	}
	
	// End coordinates are inclusive
	public void cut(int startX, int startY, int endX, int endY) {
		// Any reversed or out-of-bounds rectangle leaves the image unchanged, with no error.
		if (startX > endX || startY > endY || startX < 0 || endX >= getWidth() || startY < 0 || endY >= getHeight()) {
			return;
		}
		// Inclusive ends add one, e.g. startX 2 and endX 5 keep four columns.
		int[][] pixels = new int[endX - startX + 1][endY - startY + 1];
		for (int i = 0; i < pixels.length; i++) {
			for (int j = 0; j < pixels[0].length; j++) {
				pixels[i][j] = this.pixels[i + startX][j + startY];
			}
		}
		this.pixels = pixels;
	}
	
	public Image scale(float ratio) {
		return scale(ratio, ratio);
	}
	
	public Image scale(int newWidth, int newHeight) {
		if (isEmpty()) {
			return new Image(pixels);
		}
		int width = getWidth();
		int height = getHeight();
		// Converts target sizes to per-axis ratios, e.g. width 200 to 100 gives ratioX 0.5.
		return scale((float)newWidth / width, (float)newHeight / height);
	}
	
	// Bilinear interpolation; the last row and column are copied from the nearest source pixel
	public Image scale(float ratioX, float ratioY) {
		System.out.println("这是父类的缩放函数");
		int[][] pixels = null;
		if (isEmpty()) {
			return new Image(pixels);
		}
		int width = getWidth();
		int height = getHeight();
		// Rounds to the nearest pixel, e.g. width 3 at ratio 1.5 gives 4.5, which becomes 5.
		int newWidth = Math.round(width * ratioX);
		int newHeight = Math.round(height * ratioY);
		pixels = new int[newWidth][newHeight];
		for (int i = 0; i < newWidth; i++) {
			for (int j = 0; j < newHeight; j++) {
				// Maps each destination pixel back to source space, e.g. i 3 at ratio 2 gives X
				// 1.5, so x is 1 and each neighbour gets weight 0.5.
				float X = i / ratioX;
				float Y = j / ratioY;
				double x = Math.floor(X);
				double y = Math.floor(Y);
				// When the floor is the last column or row, there is no x+1 or y+1 neighbour to
				// blend with.
				if (x == width - 1 || y == height - 1) {
					pixels[i][j] = this.pixels[(int)x][(int)y];
					continue;
				}
				int[] info = new int[3];
				for (int k = 0; k < 3; k++) {
					float total = 0;
					for (int m = 0; m < 2; m++) {
						for (int n = 0; n < 2; n++) {
							// k of 0, 1 and 2 shifts by 16, 8 and 0 to pick red, green and blue;
							// each neighbour is weighted by one minus its distance on each axis.
							total += (1 - Math.abs(x + m - X)) * (1 - Math.abs(y + n - Y)) * ((this.pixels[(int)x + m][(int)y + n] >> (8 * (2 - k))) & 0XFF);
						}
					}
					info[k] = Math.round(total);
				}
				// Alpha is always forced to opaque, and the source alpha is not kept.
				pixels[i][j] = 0XFF000000 | (info[0] << 16) | (info[1] << 8) | info[2];
			}
		}
		return new Image(pixels);
	}
	
	public GrayImage grayWithMax() {
		if (isEmpty()) {
			return null;
		}
		int width = getWidth();
		int height = getHeight();
		int[][] gray = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int rgb = pixels[i][j];
				int red = (rgb >> 16) & 0XFF;
				int green = (rgb >> 8) & 0XFF;
				int blue = rgb & 0XFF;
				// The gray level stays within 0 to 255 because each channel was masked to one
				// byte.
				gray[i][j] = MathTools.max(red, green, blue);
			}
		}
		return new GrayImage(gray);
	}
	
	public GrayImage grayWithAverage() {
		if (isEmpty()) {
			return null;
		}
		int width = getWidth();
		int height = getHeight();
		int[][] gray = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int rgb = pixels[i][j];
				int red = (rgb >> 16) & 0XFF;
				int green = (rgb >> 8) & 0XFF;
				int blue = rgb & 0XFF;
				gray[i][j] = MathTools.average(red, green, blue);
			}
		}
		return new GrayImage(gray);
	}
	
	public Image filterWithMedian() {
		int[][] pixels = null;
		if (isEmpty()) {
			return new Image(pixels);
		}
		int width = getWidth();
		int height = getHeight();
		pixels = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// The one-pixel border is copied unchanged because the 3x3 window would reach
				// outside the array.
				if (i == 0 || j == 0 || i == width - 1 || j == height - 1) {
					pixels[i][j] = this.pixels[i][j];
					continue;
				}
				int[] info = new int[3];
				// k counts down from 2 so that info[0] receives red (shift 16) and info[2]
				// receives blue.
				for (int k = 2; k >= 0; k--) {
					int[] data = new int[9];
					for (int m = 0; m < 3; m++) {
						for (int n = 0; n < 3; n++) {
							data[m * 3 + n] = (this.pixels[i - 1 + m][j - 1 + n] >> (8 * k)) & 0XFF;
						}
					}
					info[2 - k] = MathTools.median(data);
				}
				pixels[i][j] = 0XFF000000 | (info[0] << 16) | (info[1] << 8) | info[2];
			}
		}
		return new Image(pixels);
	}
	
	public Image filterWithAverage() {
		int[][] pixels = null;
		if (isEmpty()) {
			return new Image(pixels);
		}
		int width = getWidth();
		int height = getHeight();
		pixels = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (i == 0 || j == 0 || i == width - 1 || j == height - 1) {
					pixels[i][j] = this.pixels[i][j];
					continue;
				}
				int[] info = new int[3];
				for (int k = 2; k >= 0; k--) {
					int[] data = new int[9];
					for (int m = 0; m < 3; m++) {
						for (int n = 0; n < 3; n++) {
							data[m * 3 + n] = (this.pixels[i - 1 + m][j - 1 + n] >> (8 * k)) & 0XFF;
						}
					}
					info[2 - k] = MathTools.average(data);
				}
				pixels[i][j] = 0XFF000000 | (info[0] << 16) | (info[1] << 8) | info[2];
			}
		}
		return new Image(pixels);
	}
	
	// Convolves each channel with the given kernel; border pixels the kernel does not fit are copied unchanged
	protected Image fold(double[][] kernel) {
		int[][] pixels = null;
		if (isEmpty() || kernel == null || kernel.length == 0 || kernel[0].length == 0) {
			return new Image(pixels);
		}
		int width = getWidth();
		int height = getHeight();
		int arrayWidth = kernel.length;
		int arrayHeight = kernel[0].length;
		pixels = new int[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// For a 3x3 kernel the half-size is 1, so columns 0 and width-1 are copied, and
				// the window spans i-1 to i+1.
				if (i <= arrayWidth / 2 - 1 || i >= width - arrayWidth / 2 || j <= arrayHeight / 2 - 1 || j >= height - arrayHeight / 2) {
					pixels[i][j] = this.pixels[i][j];
					continue;
				}
				int[] info = new int[3];
				for (int k = 0; k < 3; k++) {
					double total = 0;
					for (int m = 0; m < arrayWidth; m++) {
						for (int n = 0; n < arrayHeight; n++) {
							total += ((this.pixels[i - arrayWidth / 2 + m][j - arrayHeight / 2 + n] >> (8 * (2 - k))) & 0XFF) * kernel[m][n];
						}
					}
					// Clamping is needed because kernels with negative weights or sums above one
					// can push totals outside 0 to 255.
					info[k] = (int) Math.max(0, Math.min(255, Math.round(total)));
				}
				pixels[i][j] = 0XFF000000 | (info[0] << 16) | (info[1] << 8) | info[2];
			}
		}
		return new Image(pixels);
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
				// Each x column becomes one line of tab-prefixed packed ints.
				result += "\t" + pixels[i][j];
			}
			result += "\n";
		}
		return result;
	}
	
	public class EmptyImageException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
