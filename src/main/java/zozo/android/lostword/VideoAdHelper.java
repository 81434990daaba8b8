package zozo.android.lostword;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

/**
 * Rewarded video ads (AdColony). A video watched to the end adds hints.
 */
public class VideoAdHelper {

	private static final String TAG = "VideoAdHelper";
	private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private static final int HINTS_PER_VIDEO = 1;

	/**
	 * A video network and what its videos pay (eCPM).
	 */
	public static class VideoNetwork {
		private final String zoneId;
		private final int ecpm;

		VideoNetwork(String zoneId, int ecpm) {
			this.zoneId = zoneId;
			this.ecpm = ecpm;
		}

		public int getEcpm() {
			return ecpm;
		}

		boolean isReady() {
			return new AdColonyV4VCAd(zoneId).isReady();
		}

		void show() {
			new AdColonyV4VCAd(zoneId).show();
		}
	}

	private final Context ctx;
	private final HintManager hintManager;
	private final VideoNetwork adColony = new VideoNetwork(ZONE_ID, 5);
	private boolean configured;
	private boolean rewarded;

	public VideoAdHelper(Context ctx, HintManager hintManager) {
		this.ctx = ctx;
		this.hintManager = hintManager;
	}

	/**
	 * The SDK is set up with the first Activity given.
	 */
	public void setActivity(Activity act) {
		if (configured)
			return;
		configured = true;
		AdColony.configure(act, "version:1.0,store:google", APP_ID, ZONE_ID);
		AdColony.addV4VCListener(new AdColonyV4VCListener() {
			@Override
			public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
				Log.i(TAG, "video finished: " + reward.success());
				if (reward.success() && rewarded) {
					hintManager.incHelp(HINTS_PER_VIDEO);
				}
			}
		});
	}

	/**
	 * @return a network with a video ready to show, or null when none has one
	 */
	public VideoNetwork getReadyNetwork() {
		if (configured && adColony.isReady())
			return adColony;
		return null;
	}

	/**
	 * Shows a ready video; with rewarded, a video watched to the end adds hints.
	 */
	public void showVideo(boolean rewarded) {
		VideoNetwork network = getReadyNetwork();
		if (network == null)
			return;
		this.rewarded = rewarded;
		network.show();
	}

}
