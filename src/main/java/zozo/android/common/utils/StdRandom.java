package zozo.android.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random draws.
 */
public class StdRandom {
	private static final Random random = new Random();

	/**
	 * @return an int in [a, b)
	 */
	public static int uniform(int a, int b) {
		return a + random.nextInt(b - a);
	}

	/**
	 * @return true with probability p
	 */
	public static boolean bernoulli(double p) {
		return random.nextDouble() < p;
	}

	/**
	 * @return true with probability percentage / 100
	 */
	public static boolean bernoulliPercentage(int percentage) {
		return bernoulli(percentage / 100.0);
	}

	/**
	 * @return n distinct ints in [from, to), in random order
	 */
	public static int[] pickN(int from, int to, int n) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = from; i < to; i++)
			all.add(i);
		Collections.shuffle(all, random);
		int[] res = new int[n];
		for (int i = 0; i < n; i++)
			res[i] = all.get(i);
		return res;
	}
}
