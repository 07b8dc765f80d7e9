package cn.evvivan.image.tools;

import java.util.Arrays;

public class MathTools {

	// The largest value
	public static int max(int... data) {
		// Empty input throws here.
		int max = data[0];
		for (int i = 1; i < data.length; i++) {
			if (data[i] > max) {
				max = data[i];
			}
		}
		return max;
	}

	// The integer mean (sum / count)
	public static int average(int... data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		// Integer division truncates: 7 and 8 give 7. Empty input divides by zero.
		return sum / data.length;
	}

	// The middle value once sorted
	public static int median(int... data) {
		int[] sorted = data.clone();
		Arrays.sort(sorted);
		// An even count takes the upper middle: {1, 2, 3, 4} gives 3.
		return sorted[sorted.length / 2];
	}
}
