/*
 * Keeps a two-level image as a grid of type codes indexed [x][y], next to the gray and
 * packed-pixel grids inherited from the gray image class. The constructor, cut and setRGB update
 * all three grids together. Thinning, scaling and grid features read only the type grid. They
 * return new images built through the one-argument constructor, so those results use the default
 * black-on-white grays. Neighbour reads go through getColorType, which clamps coordinates one step
 * outside the image back to the nearest edge pixel.
 */
package cn.evvivan.image;

import java.util.ArrayList;

public class BinaryImage extends GrayImage {


	// 图像像素类型数组
	protected int[][] colorType;
	// 前景取值
	protected int foreground;
	// 背景取值
	protected int background;

	// 背景编号
	public final static int TYPE_BACKGROUND = 0;
	// 前景编号
	public final static int TYPE_FOREGROUND = 1;

	// 前景颜色
	public final static int COLOR_FOREGROUND = 0; // 黑色
	// 背景颜色
	public final static int COLOR_BACKGROUND = 255; // 白色

	// 网格特征每边的格数
	public final static int GRID_SIZE = 4;

	public BinaryImage(int[][] colorType) {
		this(colorType, COLOR_FOREGROUND, COLOR_BACKGROUND);
	}

	/**
	 * Copies the type grid and derives from it a gray grid and an opaque ARGB pixel grid. Any code
	 * other than TYPE_BACKGROUND is drawn with the foreground gray. On null, all three grids stay
	 * unset and the image is empty.
	 */
	public BinaryImage(int[][] colorType, int foregroundGray, int backgroundGray) {
		this.foreground = foregroundGray;
		this.background = backgroundGray;
		// 空阵列为空图
		if (colorType == null) {
			return;
		}
		int width = colorType.length;
		int height = 0;
		if (width != 0) {
			// Every column is read up to the length of the first column.
			height = colorType[0].length;
		}
		this.colorType = new int[width][height];
		this.pixels = new int[width][height];
		this.grays = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				this.colorType[i][j] = colorType[i][j];
				int gray = (colorType[i][j] == TYPE_BACKGROUND) ? background
						: foreground;
				this.grays[i][j] = gray;
				// Puts the gray into all three color channels with full alpha, e.g. gray 255 gives
				// 0xffffffff and gray 0 gives 0xff000000.
				this.pixels[i][j] = 0xff000000 | (gray << 16) | (gray << 8)
						| gray;
			}
		}
	}

	/**
	 * 使用Hilditch细化算法对了二值图片进行细化
	 * 
	 * @return 返回细化后的二值图片
	 */
	public BinaryImage thinWithHilditch() {
		int[][] colorType = null;
		if (isEmpty()) {
			return new BinaryImage(colorType);
		}

		// This is a single pass. Every test reads this.colorType and never the new array, so each
		// pixel is judged against the original image, and a deletion here cannot change how its
		// neighbours are judged. A foreground pixel is removed only when it has exactly one
		// transition, has two to six foreground neighbours, and neither keep rule below applies.
		int width = getWidth();
		int height = getHeight();
		colorType = new int[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (this.colorType[i][j] == TYPE_BACKGROUND) {
					// 删除背景点
					colorType[i][j] = TYPE_BACKGROUND;
				} else {
					// 条件一 此像素的八邻域中1到0的转换次数为1
					if (countTransitions(i, j) == 1) {
						// 条件二 此像素的八邻域中有2到6个前景点
						if (countOnNeighbors(i, j) >= 2
								&& countOnNeighbors(i, j) <= 6) {
							// 条件三
							// p2(i, j-1)、p4(i+1, j)、p6(i-1, j)均非背景点，且j=1或p2的转换次数为1时保留
							if (getColorType(i, j - 1)
									* getColorType(i + 1, j)
									* getColorType(i - 1, j) != 0
									&& (j == 1 || countTransitions(i, j - 1) == 1)) {
								// Codes are 0 or 1, so the product is nonzero only when all three
								// neighbours are foreground.
								colorType[i][j] = TYPE_FOREGROUND;
								continue;
							}

							// 条件四：
							// p2(i, j-1)、p4(i+1, j)、p8(i, j+1)均非背景点，且i=width-1或p4的转换次数为1时保留
							if (getColorType(i, j - 1)
									* getColorType(i + 1, j)
									* getColorType(i, j + 1) != 0
									&& (i == width - 1 || countTransitions(
											i + 1, j) == 1)) {
								colorType[i][j] = TYPE_FOREGROUND;
								continue;
							}

							// 当前点被删掉
							colorType[i][j] = TYPE_BACKGROUND;
						} else {
							// 当前点不是骨骼点
							colorType[i][j] = TYPE_FOREGROUND;
						}
					} else {
						// 当前点不是骨骼点
						colorType[i][j] = TYPE_FOREGROUND;
					}
				}
			}
		}

		return new BinaryImage(colorType);
	}

	/**
	 * 统计转换次数
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 返回给定坐标点的八领域中1-0的转换次数
	 */
	private int countTransitions(int x, int y) {
		// Reads the eight neighbours clockwise, starting from (x, y-1), and appends the first one
		// again to close the ring. It then counts each foreground code that is followed by a
		// background code. Example: neighbours 1,1,0,0,1,0,0,0 plus the repeated 1 give two
		// transitions. A -1 from getColorType matches neither code, so it never counts.
		int result = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(getColorType(x, y - 1));
		list.add(getColorType(x + 1, y - 1));
		list.add(getColorType(x + 1, y));
		list.add(getColorType(x + 1, y + 1));
		list.add(getColorType(x, y + 1));
		list.add(getColorType(x - 1, y + 1));
		list.add(getColorType(x - 1, y));
		list.add(getColorType(x - 1, y - 1));
		list.add(getColorType(x, y - 1)); // 多添加一个

		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i) == TYPE_FOREGROUND
					&& list.get(i + 1) == TYPE_BACKGROUND) {
				result++;
			}
		}

		return result;
	}

	/**
	 * 统计给定坐标八领域中的前景点数目
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 给定坐标八领域中的前景点数目
	 */
	private int countOnNeighbors(int x, int y) {
		// At the border, clamping makes the out-of-image side reread edge pixels, so those pixels
		// can be counted again.
		int result = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(getColorType(x - 1, y - 1));
		list.add(getColorType(x, y - 1));
		list.add(getColorType(x + 1, y - 1));
		list.add(getColorType(x + 1, y));
		list.add(getColorType(x + 1, y + 1));
		list.add(getColorType(x, y + 1));
		list.add(getColorType(x - 1, y + 1));
		list.add(getColorType(x - 1, y));

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == TYPE_FOREGROUND) {
				result++;
			}
		}

		return result;
	}

	/**
	 * 获取对应坐标点的图像像素类型
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 返回给定坐标点的像素值
	 */
	public int getColorType(int x, int y) {
		// Coordinates from -1 to width and from -1 to height are accepted. One step past an edge
		// is clamped back to the edge pixel, e.g. x = -1 reads column 0. Anything farther out
		// returns -1.
		if (x < -1 || x > getWidth() || y < -1 || y > getHeight()) {
			// 给定坐标点有问题
			return -1;
		}
		if (x == -1) {
			// 返回给定点类型
			x = 0;
		} else if (x == getWidth()) {
			// 返回给定点的邻点类型
			x = getWidth() - 1;
		}

		if (y == -1) {
			// 返回给定点类型
			y = 0;
		} else if (y == getHeight()) {
			// 返回给定点的邻点类型
			y = getHeight() - 1;
		}

		return colorType[x][y];
	}

	/**
	 * 网格特征：统计每个网格中的前景点数目
	 * 
	 * @return 返回第(gx, gy)格的数目在gx * GRID_SIZE + gy处的阵列
	 */
	public int[] featureWithGrid() {
		// An empty image gives GRID_SIZE squared zeros.
		int[] feature = new int[GRID_SIZE * GRID_SIZE];
		// 如果是空图
		if (isEmpty()) {
			return feature;
		}

		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (colorType[i][j] == TYPE_FOREGROUND) {
					// The cell column is i*GRID_SIZE/width, which lies in 0..GRID_SIZE-1 because i
					// < width. Example: width 10 and i 7 give 28/10 = 2, and height 10 and j 9
					// give 3, so the count goes to index 2*4+3 = 11.
					feature[i * GRID_SIZE / width * GRID_SIZE + j * GRID_SIZE
							/ height]++;
				}
			}
		}
		return feature;
	}

	@Override
	public void cut(int startX, int startY, int endX, int endY) {
		// Crops this image in place to the inclusive rectangle, so startX 2 and endX 4 keep three
		// columns. Reversed or out-of-range bounds leave the image unchanged.
		if (startX > endX || startY > endY || startX < 0 || endX >= getWidth()
				|| startY < 0 || endY >= getHeight()) {
			return;
		}
		int[][] pixels = new int[endX - startX + 1][endY - startY
				+ 1];
		int[][] colorType = new int[endX - startX + 1][endY - startY
				+ 1];
		int[][] grays = new int[endX - startX + 1][endY - startY + 1];
		for (int i = 0; i < pixels.length; i++) {
			for (int j = 0; j < pixels[0].length; j++) {
				pixels[i][j] = this.pixels[i + startX][j + startY];
				colorType[i][j] = this.colorType[i + startX][j
						+ startY];
				grays[i][j] = this.grays[i + startX][j + startY];
			}
		}
		// All three grids are replaced together so they keep the same size.
		this.pixels = pixels;
		this.colorType = colorType;
		this.grays = grays;
	}

	@Override
	public void setRGB(int x, int y, int colorType) {
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
			return;
		}

		// Any value other than TYPE_BACKGROUND is drawn in the foreground gray, but the raw value
		// is what is stored as the type.
		int gray = (colorType == TYPE_BACKGROUND) ? background : foreground;
		int rgb = 0xff000000 | (gray << 16) | (gray << 8) | gray;
		this.colorType[x][y] = colorType;
		this.grays[x][y] = gray;
		this.pixels[x][y] = rgb;
	}

	@Override
	public final BinaryImage binaryWithOstu() {
		// The image is already two-level, so both binarisations return this same object rather
		// than a new one.
		return this;
	}

	@Override
	public final BinaryImage binaryWithSample() {
		return this;
	}

	@Override
	public BinaryImage scale(float ratio) {
		return scale(ratio, ratio);
	}

	@Override
	public BinaryImage scale(int newWidth, int newHeight) {
		int[][] colorType = null;
		if (isEmpty()) {
			return new BinaryImage(colorType);
		}

		int width = getWidth();
		int height = getHeight();
		// The ratios come from the target sizes, and scale(float, float) multiplies them back.
		// Example: width 10 to 15 gives ratio 1.5, and round(15.0) = 15.
		return scale((float) newWidth / width, (float) newHeight / height);
	}

	@Override
	public BinaryImage scale(float ratioX, float ratioY) {
		int[][] colorType = null;
		if (isEmpty()) {
			return new BinaryImage(colorType);
		}

		int width = getWidth();
		int height = getHeight();
		// Each output pixel maps back to the source point (i/ratioX, j/ratioY). It mixes the four
		// surrounding codes with bilinear weights that sum to 1, so the rounded result stays 0 or
		// 1. Example: ratio 2 and i = 3 give X = 1.5 and x = 1, so columns 1 and 2 each weigh 0.5.
		int newWidth = Math.round(width * ratioX);
		int newHeight = Math.round(height * ratioY);
		colorType = new int[newWidth][newHeight];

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
									* (1 - Math.abs(y + n - Y))
									* this.colorType[x + m][y + n];
						}
					}
					colorType[i][j] = Math.round(total);
				} else {
					// On the last source column or row there is no second neighbour, so the code
					// at (x, y) is copied.
					colorType[i][j] = this.colorType[x][y];
				}
			}
		}
		return new BinaryImage(colorType);
	}

	@Override
	public String toString() {
		// Prints one line per x column, with a tab before each code. An empty image gives the
		// empty string.
		String result = "";
		if (isEmpty()) {
			return result;
		}

		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				result += "\t" + colorType[i][j];
			}
			result += "\n";
		}
		return result;
	}
}
