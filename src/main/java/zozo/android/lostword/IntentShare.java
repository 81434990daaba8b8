/*
 * Opens a plain-text share aimed at one app, chosen by matching a substring against the package or
 * activity name of the apps that accept ACTION_SEND. With no network connection, or with no
 * matching app, it returns false and starts nothing. Otherwise it fills in the message for that
 * target, pins the intent to the matched package and launches a chooser.
 */
package zozo.android.lostword;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import zozo.android.common.utils.NetworkConnectionDetector;

public class IntentShare {
	public final static String Facebook = "facebook.katana";
	public final static String Twitter = "twitter";


	/**
	 * type should be lowercase, because only the candidate names are lowercased before the
	 * contains check; the first match in the query order wins.
	 */
	public static boolean initShareIntent(Context context, String type) {
		boolean found = false;
		if (!isConnected(context))
			return false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// gets the list of activities that can handle the intent.
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase(Locale.US)
						.contains(type)
						|| info.activityInfo.name.toLowerCase(Locale.US)
								.contains(type)) {
					buildMessage(context, share, type);
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			if (found) {
				context.startActivity(Intent.createChooser(share, "Select"));
				return true;
			}
		}
		return false;
	}

	private static boolean isConnected(Context context) {
		NetworkConnectionDetector netDetector = new NetworkConnectionDetector(
				context);
		return netDetector.isConnected();
	}

	private static void buildMessage(Context ctx, Intent share, String type) {
		Log.i("ShareInten", "buildMessage for " + type);
		// The type is compared with equals, so only the two constants' exact values get a subject
		// and text; any other matched type is shared without extras.
		if (type.equals(Facebook)) {
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
			share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=zozo.android.lostword&referrer=utm_source%3DfbIcon");			
	        share.setType("text/plain");
		} else if (type.equals(Twitter)) {
			share.setAction(Intent.ACTION_SEND);
	        share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
			share.putExtra(Intent.EXTRA_TEXT,"انا العب #كلمة_السر انصحك بتجربتها!\n"
					+ "على الاندرويد:  \n" +
					"https://play.google.com/store/apps/details?id=zozo.android.lostword\n" +
					"على الايفون:\n" +
	"https://itunes.apple.com/app/id827468856?mt=8");
	        
		}

	}

}
