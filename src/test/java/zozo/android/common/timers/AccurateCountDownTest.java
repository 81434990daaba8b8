/*
 * Runs a three-second countdown ticking each second on the Robolectric main looper past its end,
 * then checks its counters, including time added after it finished.
 */
package zozo.android.common.timers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccurateCountDownTest {

	@Test
	public void finishedCountDownHasNoTimeLeft() {
		AccurateCountDown countDown = new AccurateCountDown(3000, 1000);
		countDown.resume();
		// Four idle seconds run one second past the total, so the countdown has surely reached its
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, countDown.remaining());
		assertEquals(3000, countDown.passed());
		// time added after the end is all that a resume runs
		countDown.addTime(2000);
		assertEquals(2000, countDown.remaining());
	}
}
