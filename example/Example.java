/*
 * Copies the image file named by the first argument into an array of packed RGB values, then
 * prints the thinned binary result and its grid features.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cn.evvivan.image.BinaryImage;
import cn.evvivan.image.Image;

// Reads a PNG, thins its character at 16x16 and prints the grid features
public class Example {
	public static void main(String[] args) throws Exception {
		BufferedImage picture = ImageIO.read(new File(args[0]));
		// The outer index is x, so the array is width by height, the layout the image classes read
		// through getRGB(x, y).
		int[][] pixels = new int[picture.getWidth()][picture.getHeight()];
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[0].length; y++) {
				pixels[x][y] = picture.getRGB(x, y);
			}
		}
		BinaryImage thinned = new Image(pixels).grayWithAverage().filterWithMedian()
				.binaryWithOstu().scale(16, 16).thinWithHilditch();
		System.out.println(thinned);
		System.out.println(Arrays.toString(thinned.featureWithGrid()));
	}
}
