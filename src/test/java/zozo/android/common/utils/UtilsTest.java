/*
 * Checks small preference-backed helpers: ShortTermMemory, which tells whether a named event was
 * recorded within a span of minutes, the SharedPrefUtils one-time flag and counter, and
 * StdRandom.pickN. The memory tests write timestamps straight into the ShortTermMemory preferences
 * file to age an event without waiting.
 */
package zozo.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Stores now minus the given minutes under the event name; the 60000L literal keeps the
	 * product in long arithmetic.
	 */
	private void seenMinutesAgo(String name, int minutes) {
		ctx.getSharedPreferences("ShortTermMemory", Context.MODE_PRIVATE).edit()
				.putLong(name, System.currentTimeMillis() - minutes * 60000L).commit();
	}

	@Test
	public void shortTermMemorySpan() {
		ShortTermMemory m = new ShortTermMemory(ctx, "fullScreen", 4);
		assertTrue(m.eventWasNotSeenRecently());
		m.record();
		assertFalse(m.eventWasNotSeenRecently());
		// same name elsewhere shares the memory
		assertFalse(new ShortTermMemory(ctx, "fullScreen", 4).eventWasNotSeenRecently());
		// With a four-minute span, a record three minutes old still counts as recent, and one five
		// minutes old does not.
		seenMinutesAgo("fullScreen", 3);
		assertFalse(m.eventWasNotSeenRecently());
		seenMinutesAgo("fullScreen", 5);
		assertTrue(m.eventWasNotSeenRecently());
	}

	@Test
	public void shortTermMemoryFirstTimeFlag() {
		// Passing true records the event at construction, so it reads as seen at once.
		assertFalse(new ShortTermMemory(ctx, "moreApps", 60, true).eventWasNotSeenRecently());
		// later constructions do not record again
		seenMinutesAgo("moreApps", 61);
		assertTrue(new ShortTermMemory(ctx, "moreApps", 60, true).eventWasNotSeenRecently());
	}

	@Test
	public void justOnceIsTrueOnlyFirstTime() {
		assertTrue(SharedPrefUtils.justOnce(ctx, "FbFewFriends"));
		assertFalse(SharedPrefUtils.justOnce(ctx, "FbFewFriends"));
		assertTrue(SharedPrefUtils.justOnce(ctx, "other"));
		assertEquals(0, SharedPrefUtils.getIntValue(ctx, "f", "k"));
		assertEquals(1, SharedPrefUtils.incIntValue(ctx, "f", "k"));
	}

	@Test
	public void pickNGivesDistinctValuesInRange() {
		for (int round = 0; round < 50; round++) {
			// The range 3 inclusive to 12 exclusive holds exactly 9 values, so 9 distinct picks
			// must cover the whole range.
			int[] picked = StdRandom.pickN(3, 12, 9);
			Set<Integer> seen = new HashSet<Integer>();
			for (int v : picked) {
				assertTrue(v >= 3 && v < 12);
				seen.add(v);
			}
			assertEquals(9, seen.size());
		}
	}
}
