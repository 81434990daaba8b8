package zozo.android.common.promotion;

import android.content.Context;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.lostword.ContainerUtils;

/**
 * The promoted campaign comes from the container ("promotedCampaign", none by default); it is
 * shown until its impressions, counted per campaign in SharedPreferences, reach "promotionLimit".
 */
public class PromotionTracker {

	private static final String PREFS = "PromotionTracker";
	private final Context ctx;

	public PromotionTracker(Context ctx) {
		this.ctx = ctx;
	}

	public String getPromotedCampaign() {
		return ContainerUtils.getString("promotedCampaign", "");
	}

	public boolean hasPromotion() {
		String campaign = getPromotedCampaign();
		if (campaign == null || campaign.length() == 0)
			return false;
		return getPromotedCount(campaign) < ContainerUtils.getInt("promotionLimit", 3);
	}

	public void recordImpression() {
		SharedPrefUtils.incIntValue(ctx, PREFS, getPromotedCampaign());
	}

	public int getPromotedCount(String campaign) {
		return SharedPrefUtils.getIntValue(ctx, PREFS, campaign);
	}

}
