/*
 * Decides when a placement may offer a more-apps wall, asks the user with a yes/no dialog, and on
 * yes loads and shows the wall through the ad network wrapper. Show, click and reject counts are
 * kept in a preference file named after the placement. A short-term memory enforces a waiting gap
 * in days that grows with the show count. The offer is made only while rejections and shows are
 * below remotely configurable limits and the gap has passed.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.ShortTermMemory;

public class MoreAppsController {
	public interface MoreAppsCallbackInterface {

		void onShown();

		void onDismiss();

		void onFailToLoad();
		
		void onRejected();

	}

	private final static String TAG = "MoreAppsController";
	private final String fileName;
	private final String placement;
	private final Context ctx;
	private static final int MINUTES_IN_DAY = 60*24;
	private final ShortTermMemory stm;

	public MoreAppsController(String placement, Context ctx) {
		this.ctx = ctx;
		this.placement = placement;
		this.fileName = "MoreAppsCtrl" + placement;
		// The gap is fixed at construction from the current show count: with one earlier show and
		// no remote override it is 7 days, or 10080 minutes.
		this.stm = new ShortTermMemory(ctx, "ShowedMoreApps", daysGap() * MINUTES_IN_DAY, true);
	}

	/*
	 * @ return false immediately if not showing, callback will not be called.
	 * True if showing, result will be indicated by the callback
	 */
	public boolean showMoreApps(Activity activity, AdNetworkChartboost network,
			MoreAppsCallbackInterface callback) {
		if (toShowMoreApps()) {
			showMoreAppsSuggestion(activity, network, callback);
			return true;
		} 
		return false;
	}

	/**
	 * The dialog cannot be cancelled, so the user must answer. Yes logs an event and opens the
	 * wall; no logs an event, counts a rejection and notifies the callback if one is given.
	 */
	public void showMoreAppsSuggestion(final Activity activity,
			final AdNetworkChartboost network,
			final MoreAppsCallbackInterface callback) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle("العاب عربية شيقة");
		final String msg = "هل تريد تحميل العاب عربية مميزة ومجانية؟";
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("نعم", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						AppObject.sendEvent(ctx, "MoreApps" + placement,
								"Dialog", "yes");
						showWall(network, callback);
					}
				})
				.setNegativeButton("لا", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						AppObject.sendEvent(ctx, "MoreApps" + placement,
								"Dialog", "no");
						recordReject();
						if (callback != null)
							callback.onRejected();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Marks the wall as just seen; timeToShow measures the gap from the last such record, and
	 * nothing in this class makes one itself.
	 */
	public void recordShow(){
		stm.record();
	}
	
	
	/**
	 * Compares the stored reject count with a limit that defaults to 3, so by default a third
	 * refusal stops further offers.
	 */
	public boolean rejectedByUser() {
		int val = SharedPrefUtils.getIntValue(ctx, fileName, "rejectCount");
		boolean res = val >= ContainerUtils.getInt("MoreAppsRejectLimit", 3); 
		Log.i(TAG, "rejectedByUser: " + res);
		return res;
	}

	private boolean passedLimit() {
		int val =SharedPrefUtils.getIntValue(ctx, fileName, "ShowCount");
		boolean res = val >= ContainerUtils.getInt("MoreAppsLimit", 5); 
		Log.i(TAG, "passedLimit: " + res);
		return res;
	}

	/**
	 * The wait in days depends on how many times the wall has been shown: 7 after no shows or one
	 * show, 30 after two or more, each value overridable by key.
	 */
	private int daysGap() {
		int cnt = getShowsCount();
		switch (cnt) {
		case 0:
			return ContainerUtils.getInt("MoreAppsGap1", 7);

		case 1:
			return ContainerUtils.getInt("MoreAppsGap2", 7);
		case 2:
			return ContainerUtils.getInt("MoreAppsGap3", 30);
		case 3:
			return ContainerUtils.getInt("MoreAppsGap4", 30);
		default:
			return ContainerUtils.getInt("MoreAppsGapN", 30);
		}
	}


	/**
	 * The listener is set before loading so that it receives the result. The show count grows only
	 * when the wall actually arrives, not when the user says yes.
	 */
	public void showWall(final AdNetworkChartboost chartboost,
			final MoreAppsCallbackInterface callback) {
		Log.i(TAG, "showMoreApps");
		chartboost.setMoreAppsListener(new AdNetworksManager.EventsListner() {
			@Override
			public void onReceive(String val) {
				chartboost.showMoreApps();
				int cnt = SharedPrefUtils.incIntValue(ctx, fileName,
						"ShowCount");
				AppObject.sendEvent(ctx, "MoreApps" + placement, "Shown", "" + cnt);
				Log.i(TAG, "more Apps Received: " + cnt);
				if (callback != null)
					callback.onShown();
			}

			@Override
			public void onFailReceive(String val) {
				Log.i(TAG, "more Apps Failed");
				if (callback != null)
					callback.onFailToLoad();
			}

			@Override
			public void onDismiss(String str) {
				if (callback != null)
					callback.onDismiss();
			}
			
			@Override
			public void onClick(String str) {
				int cnt = SharedPrefUtils.incIntValue(ctx, fileName,
						"ClickCount");
				Log.i(TAG, "ClickCount:" + cnt);
				AppObject.sendEvent(ctx, "MoreApps" + placement, "Clicked", ""+cnt);
			}
		});
		chartboost.loadMoreApps();
	}

	private boolean toShowMoreApps() {
		return (!rejectedByUser() && !passedLimit() && this.timeToShow());
	}

	private int getShowsCount() {
		return SharedPrefUtils.getIntValue(ctx, fileName, "ShowCount");
	}

	private boolean timeToShow() {
		boolean res = stm.eventWasNotSeenRecently(); 
		Log.i(TAG, "timeToShow: " + res);
		return res;
	}

	private void recordReject() {
		int val = SharedPrefUtils.incIntValue(ctx, fileName, "rejectCount");
		Log.i(TAG, "RejectCount:" + val);
	}



}
