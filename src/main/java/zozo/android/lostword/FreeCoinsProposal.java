/*
 * Decides whether and how to offer free hints. suggestFreeCoins first asks toShowOffer, which
 * gates on a stored refusal count, then toShowVideo picks a video ad or the offer wall. Each
 * proposal dialog resets the refusal count to 0 when accepted and adds one when declined, so
 * declining makes later offers rarer. Returns whether a dialog was shown.
 */
package zozo.android.lostword;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.StdRandom;

public class FreeCoinsProposal {
	protected static final String TAG = "FreeHintsProposal";
	private final VideoAdHelper videoAdHelper;
	private final AppObject appObject;
	FragmentActivity act;
	private final Context ctx;
	private static final String title = "مساعدات مجانية";
	private static final String msgVideo = "شاهد فيديو قصير واحصل على"; 
	private static final String msgOfferwal = "حمّل تطبيق وشغله لتحصل على 10+ مساعدات";

	FreeCoinsProposal(FragmentActivity act, AppObject appObject) {
		this.appObject = appObject;
		videoAdHelper = appObject.videoAdHelper;
		this.act = act;
		ctx = act.getApplicationContext();
	}

	public boolean toShowOffer() {
		int propseRefuseCount = SharedPrefUtils.getIntValue(ctx,
				"hints", "proposalRefused");
		Log.i(TAG, "propseRefuseCount:" + propseRefuseCount);
		// After two or more refusals the offer appears only with a remote-config probability,
		// default 50; e.g. a count of 3 with OFFER_REFUSER_PROP 30 shows it on about 30% of calls.
		if (propseRefuseCount >= 2) {
			int refuserProb = ContainerUtils.getInt("OFFER_REFUSER_PROP", 50);
			return StdRandom.bernoulliPercentage(refuserProb);
		}

		return true;
	}

	// decides whether to propose a video ad rather than the offer wall
	public boolean toShowVideo() {
		boolean res;
		// No ready video network means the offer wall is used instead.
		if (videoAdHelper.getReadyNetwork() == null) {
			return false;
		}
		// Networks with eCPM of 4 or more are always chosen; below that, video is picked with
		// probability VUNGLE_OFFER_PROB, default 70%.
		if (videoAdHelper.getReadyNetwork().getEcpm() >= 4) {
			res = true;
		} else {
			int vungleProb = ContainerUtils.getInt("VUNGLE_OFFER_PROB", 70);
			res = StdRandom.bernoulliPercentage(vungleProb);

		}
		return res;
	}



	public boolean suggestFreeCoins() {
		if (!toShowOffer()) {
			return false;
		}
		if (toShowVideo()) {
			showVideo();
		} else {
			showOfferwall();
		}
		return true;
	}

	/**
	 * Builds dialog for video proposal
	 */
	private void showVideo() {
		final DialogFreeCoinsProposal proposeDialog = new DialogFreeCoinsProposal();

		proposeDialog.setCancelable(true);
		proposeDialog.show(act.getSupportFragmentManager(), "HelpDialog");
		proposeDialog.setTitle(title);
		proposeDialog.setMessage(msgVideo + "  مساعدة");

		proposeDialog.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proposeDialog.getDialog().dismiss();
				videoAdHelper.showVideo(true);
				// Accepting resets the refusal count, so toShowOffer returns true again
				// unconditionally.
				SharedPrefUtils.setIntValue(act.getApplicationContext(), "hints", "proposalRefused", 0);
			}
		});
		proposeDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proposeDialog.getDialog().dismiss();
				// Declining adds to the refusal count; from 2 on, toShowOffer starts gating
				// randomly.
				SharedPrefUtils.incIntValue(act.getApplicationContext(), "hints", "proposalRefused");
			}
		});

	}

	/**
	 * Builds dialog for offer wall proposal
	 */
	
	private void showOfferwall() {
		final DialogFreeCoinsProposal proposeDialog = new DialogFreeCoinsProposal();

		proposeDialog.setCancelable(true);
		proposeDialog.show(act.getSupportFragmentManager(), "HelpDialog");
		proposeDialog.setTitle(title);
		proposeDialog.setMessage(msgOfferwal);

		proposeDialog.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proposeDialog.getDialog().dismiss();
				// Opens the sponsor offer list from the hosting activity and resets the refusal
				// count like the video path.
				appObject.sponsorManager.showOffers(act);
				SharedPrefUtils.setIntValue(act.getApplicationContext(), "hints", "proposalRefused", 0);
			}
		});
		proposeDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proposeDialog.getDialog().dismiss();
				SharedPrefUtils.incIntValue(act.getApplicationContext(), "hints", "proposalRefused");
			}
		});

	}
	
	

}
