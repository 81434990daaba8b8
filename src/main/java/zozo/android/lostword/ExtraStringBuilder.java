/*
 * Builds a random letter string of length len: two letters picked from class1 followed by len - 2
 * letters picked from class2, using indexes returned by StdRandom.pickN.
 */
package zozo.android.lostword;

import zozo.android.common.utils.StdRandom;

public class ExtraStringBuilder {
	static char[] class1 = { 'ا', 'ي', 'و', 'ن', 'م' };
	static char[] class2 = { 'ب', 'ر', 'ع', 'ف', 'ق', 'د', 'ت', 'س', 'ك' };

	public static String pickString(int len) {
		int[] c1 = StdRandom.pickN(0, class1.length, 2);
		int[] c2 = StdRandom.pickN(0, class2.length, len - 2);

		return charsToString(class1,c1).append(charsToString(class2,c2)).toString();
	}

	private static StringBuilder charsToString(char[] chars, int[] indexes) {
		StringBuilder sb = new StringBuilder();
		for (int i : indexes) {
			sb.append(chars[i]);
		}
		return sb;
	}

}
