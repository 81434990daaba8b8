/*
 * Wraps in-app billing. connect sets up the helper with a key joined from two parts, purchase
 * starts a purchase flow that reports back to this object, and consumeAll queries owned items and
 * consumes the known product ids so they can be bought again. A successful coins1 purchase adds 30
 * hints through HintManager. The helper exists only between connect and disconnect, so purchase
 * and consumeAll need connect to be called first.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import zozo.android.util.IabHelper;
import zozo.android.util.IabResult;
import zozo.android.util.Inventory;
import zozo.android.util.Purchase;

public class PurchaseManager implements
		IabHelper.OnIabPurchaseFinishedListener {

	private final Context ctx;

	IabHelper mHelper;
	private final HintManager coinsManager;

	public PurchaseManager(Context ctx, HintManager coinsManager) {
		super();
		this.coinsManager = coinsManager;
		this.ctx = ctx;

	}

	public void connect() {
		// connect to a provider
		initGooglePlay();
	}

	/**
	 * Calling this twice, or before connect, is allowed because the null check skips dispose.
	 */
	public void disconnect() {
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	private void initGooglePlay() {
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY_PART1";

		mHelper = new IabHelper(ctx, base64EncodedPublicKey
				+ base64EncodedPublicKey2);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// GamePlay error
					Log.i("IAB", "Problem setting up In-app Billing: " + result);
					return;
				}
			}
		});
	}

	static String base64EncodedPublicKey2 = "YOUR_BASE64_PUBLIC_KEY_PART2";

	/**
	 * Request code that marks the purchase flow's activity result.
	 */
	static final int RC_REQUEST = 10001;

	public void purchase(Activity act, String productId) {
		try {
			mHelper.launchPurchaseFlow(act, productId, RC_REQUEST, this,
					"YOUR_DEVELOPER_PAYLOAD");
		} catch (Exception e) {
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// Is it a failure?
		if (result.isFailure()) {
			Log.i("IAB", "Error purchasing: " + result);
			return;
		} else {
			Log.i("IAB", "purchased sku: " + purchase.getSku());
			// Only coins1 credits hints here; any other purchased id is logged without a credit.
			if (purchase.getSku().equals("coins1")) {
				coinsManager.incHelp(30);
			}
		}

	}

	public void consumeAll() {
		Log.i("IAB", "try to consume");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
		}
	}

	/**
	 * Each of the four known ids found in the inventory is consumed with no completion listener,
	 * so consumption results are not checked, and each "consumed" log is written right after the
	 * request rather than when it finishes.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				Log.i("IAB", "consume failed");
				return;
			} else {
				if (inventory.hasPurchase("android.test.purchased")) {
					mHelper.consumeAsync(
							inventory.getPurchase("android.test.purchased"),
							null);
					Log.i("IAB", "consumed");
				}
				if (inventory.hasPurchase("coins1")) {
					mHelper.consumeAsync(inventory.getPurchase("coins1"), null);
					Log.i("IAB", "consumed");
				}
				if (inventory.hasPurchase("coins2")) {
					mHelper.consumeAsync(inventory.getPurchase("coins2"), null);
					Log.i("IAB", "consumed");
				}
				if (inventory.hasPurchase("coins4")) {
					mHelper.consumeAsync(inventory.getPurchase("coins4"), null);
					Log.i("IAB", "consumed");
				}
			}

		}
	};
}
