/*
 * Checks DailyUtils.diffInDays, which counts calendar-day boundaries rather than elapsed 24-hour
 * periods, and Decoder.decode, which turns Base64 into UTF-8 text and throws
 * Base64DecoderException on bad input.
 */
package zozo.android.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import zozo.android.util.Base64DecoderException;

@RunWith(RobolectricTestRunner.class)
public class DailyRulesTest {

	/**
	 * Takes m as a 1-based month and subtracts one, since Calendar months start at 0; minutes and
	 * seconds are zeroed.
	 */
	private static Calendar cal(int y, int m, int d, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d, hour, 0, 0);
		return c;
	}

	@Test
	public void diffInDaysCountsCalendarDaysAcrossYearEnds() {
		// One hour across a year end counts as one day, the same hour a leap year apart as 366,
		// and a later-to-earlier pair gives a negative count.
		assertEquals(1, DailyUtils.diffInDays(cal(2015, 12, 31, 23), cal(2016, 1, 1, 0)));
		assertEquals(1, DailyUtils.diffInDays(cal(2016, 12, 31, 12), cal(2017, 1, 1, 12)));
		assertEquals(366, DailyUtils.diffInDays(cal(2016, 1, 1, 12), cal(2017, 1, 1, 12)));
		assertEquals(731, DailyUtils.diffInDays(cal(2014, 6, 10, 12), cal(2016, 6, 10, 12)));
		assertEquals(-1, DailyUtils.diffInDays(cal(2016, 1, 1, 0), cal(2015, 12, 31, 23)));
		assertEquals(0, DailyUtils.diffInDays(cal(2016, 3, 5, 0), cal(2016, 3, 5, 23)));
	}

	@Test
	public void decoderReadsUtf8Base64AndRejectsBadInput() throws Exception {
		String json = "{\"groupDesc\":\"لغز اليوم\"}";
		String b64 = Base64.getMimeEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		// MIME-style input with a trailing newline must decode; a string with characters outside
		// the alphabet, and one whose length is not a multiple of four, must throw.
		assertEquals(json, Decoder.decode(b64 + "\n"));
		assertThrows(Base64DecoderException.class, () -> Decoder.decode("not*base64!"));
		assertThrows(Base64DecoderException.class, () -> Decoder.decode("QUJD="));
	}
}
