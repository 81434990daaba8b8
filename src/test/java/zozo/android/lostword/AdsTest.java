/*
 * Robolectric tests of the ad chain: how AdNetworksManager tries networks one after another, how
 * the level chooser runs its full-screen chain and records when an ad was seen, and how a
 * promotion is shown up to its limit. TestNetwork and Recorder append to the shared log, so each
 * test asserts the exact order of loads, shows, receipts, failures and dismissals. setUp marks the
 * main screen created so the activities built here are not redirected.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import zozo.android.common.promotion.PromotionTracker;
import zozo.android.common.utils.ShortTermMemory;
import zozo.android.lostword.model.boardbuilder.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private AppObject app;
	/**
	 * JUnit builds a new test instance for each test, so each test starts with an empty log.
	 */
	private final List<String> log = new ArrayList<String>();

	/** A test's own network: answers each load as told (null: never answers). */
	class TestNetwork extends AdNetwork {
		final String name;
		/**
		 * true answers with onReceive, false with onFailReceive, and null with nothing, so the
		 * manager has to time out.
		 */
		final Boolean receives;

		TestNetwork(String name, Boolean receives) {
			this.name = name;
			this.receives = receives;
		}

		@Override
		public void load() {
			log.add("load " + name);
			// Answers synchronously through the inherited eventsListner, so a receipt or failure
			// is logged before load returns.
			if (receives != null && receives)
				eventsListner.onReceive(name);
			else if (receives != null)
				eventsListner.onFailReceive(name);
		}

		@Override
		public boolean show() {
			log.add("show " + name);
			// Always succeeds, so a "show" entry names the network the manager picked.
			return true;
		}
	}

	/** Leaves out onClick, as the screens do. */
	class Recorder extends AdNetworksManager.EventsListner {
		@Override
		public void onReceive(String name) {
			log.add("receive " + name);
		}

		@Override
		public void onFailReceive(String name) {
			// Logs one fixed entry, whatever name arrives.
			log.add("fail all");
		}

		@Override
		public void onDismiss(String name) {
			log.add("dismiss " + name);
		}
	}

	@Before
	public void setUp() {
		app = (AppObject) RuntimeEnvironment.getApplication();
		app.mainActivityCreated();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void managerTriesNetworksInPushOrder() {
		AdNetworksManager manager = new AdNetworksManager();
		TestNetwork silent = new TestNetwork("B", null);
		manager.pushAdNetwork(new TestNetwork("A", false));
		// Only B gets a 2000 ms timeout.
		manager.pushAdNetwork(silent, 2000);
		manager.pushAdNetwork(new TestNetwork("C", true));
		manager.pushAdNetwork(new TestNetwork("D", true));
		manager.setEventsListner(new Recorder());
		// Nothing is loaded yet, so there is nothing to show.
		assertFalse(manager.show());
		manager.load();
		// A fails at once and B is asked next; B never answers, so the chain waits and C is not
		// loaded yet.
		assertEquals(Arrays.asList("load A", "load B"), log);
		// B passes its timeout: C is asked, receives, and is the one shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// An answer arriving after B's timeout is not forwarded: the log below has no "receive B".
		silent.eventsListner.onReceive("B");
		assertTrue(manager.show());
		// D is never loaded, since C already received.
		assertEquals(Arrays.asList("load A", "load B", "load C", "receive C", "show C"), log);

		log.clear();
		manager = new AdNetworksManager();
		manager.pushAdNetwork(new TestNetwork("A", false));
		manager.pushAdNetwork(new TestNetwork("B", false));
		manager.setEventsListner(new Recorder());
		manager.load();
		assertFalse(manager.show());
		// When every network fails, the listener hears a single failure and show returns false.
		assertEquals(Arrays.asList("load A", "load B", "fail all"), log);
	}

	@Test
	public void levelChooserRunsFullScreenChain() {
		List<Puzzle> p = app.puzzleDb.getPuzzles();
		// Records levels 0 to 2 as solved, each one opening the next.
		for (int i = 0; i < 3; i++)
			app.gameStatus.addSolvedPuzzle(p.get(i).getId(), p.get(i + 1).getId());
		Intent intent = new Intent(app, ActivityLevelChooser.class).putExtra("startLevel", 0)
				.putExtra("lastLevel", 19).putExtra("levelName", "g");
		ActivityController<ActivityLevelChooser> ctl = Robolectric.buildActivity(
				ActivityLevelChooser.class, intent).setup();
		idle();
		ShortTermMemory memory = new ShortTermMemory(app, "fullScreen", 4);
		// Right after setup the full-screen memory already counts as seen recently.
		assertFalse(memory.eventWasNotSeenRecently());
		// AdMarvel, then Chartboost and AdMob failed (the stand-ins have no ad)
		AdNetworksManager manager = ctl.get().adManager;
		assertNotNull(manager);
		// The chain's log tag confirms that the networks already in place all failed.
		assertTrue(ShadowLog.getLogsForTag("AdNetworksManager").toString().contains("all networks failed"));

		// a network of the test's own that receives is shown; its dismissal records the memory
		TestNetwork own = new TestNetwork("own", true);
		manager.pushAdNetwork(own);
		// Clearing the memory's preferences makes the full-screen event count as not seen.
		app.getSharedPreferences("ShortTermMemory", 0).edit().clear().commit();
		manager.load();
		idle();
		assertEquals(Arrays.asList("load own", "show own"), log);
		// Showing alone does not record the memory; the dismissal below does.
		assertTrue(memory.eventWasNotSeenRecently());
		own.eventsListner.onDismiss("own");
		assertFalse(memory.eventWasNotSeenRecently());

		// within the span a resume tries no ad
		ctl.pause().resume();
		idle();
		// The same manager means the resume built no new chain.
		assertSame(manager, ctl.get().adManager);
	}

	@Test
	public void promotionShownUntilItsLimit() throws Exception {
		PromotionTracker tracker = app.promotionTracker;
		assertFalse(tracker.hasPromotion());
		// Writes promotedCampaign into the static container so that hasPromotion turns true.
		Field f = ContainerUtils.class.getDeclaredField("container");
		f.setAccessible(true);
		((ObjectNode) f.get(null)).put("promotedCampaign", "spring");
		// An array, so the anonymous callback can count into it.
		final int[] failed = {0};
		Promotion.PromotionCallbackInterface callback = new Promotion.PromotionCallbackInterface() {
			@Override
			public void onFailShowPromotion() {
				failed[0]++;
			}
		};
		// the stand-in Chartboost has none to give: the caller falls back
		Promotion.showPromotion(tracker, app.chartboostAd, callback);
		idle();
		// The failed show calls back once and counts nothing for the campaign.
		assertEquals(1, failed[0]);
		assertEquals(0, tracker.getPromotedCount("spring"));

		TestNetwork own = new TestNetwork("own", true);
		// hasPromotion holds before each of three shows and not after the third, so the limit is
		// three.
		for (int i = 0; i < 3; i++) {
			assertTrue(tracker.hasPromotion());
			Promotion.showPromotion(tracker, own, callback);
		}
		// A click reports the campaign as clicked, at the count already reached.
		own.eventsListner.onClick("own");
		assertFalse(tracker.hasPromotion());
		assertEquals(3, tracker.getPromotedCount("spring"));
		// Each show loads first, so the log runs "load own", "show own" and so on.
		assertEquals("show own", log.get(1));
		String events = ShadowLog.getLogsForTag("AppTracker").toString();
		assertTrue(events.contains("newPromotion / spring-shown / 3"));
		assertTrue(events.contains("newPromotion / spring-clicked / 3"));
	}
}
