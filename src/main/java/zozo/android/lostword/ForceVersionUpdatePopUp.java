/*
 * Checks whether a newer app version is published and forces a choice if so. The installed
 * versionCode is read once in the constructor; the base class delivers the published version as a
 * string to onPostExecute. A higher published number sets needUpdate and shows a non-cancelable
 * dialog whose buttons open the store page or finish the activity.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import zozo.android.common.utils.VersionDownloader;

public class ForceVersionUpdatePopUp extends VersionDownloader {

	private final Activity act;
	private final Context ctx;
	private int currentVersion;
	private final String appPackage;
	protected boolean needUpdate;

	public ForceVersionUpdatePopUp(Activity act, Context ctxt) {
		super(ctxt.getPackageName());
		this.act = act;
		this.ctx = ctxt;
		appPackage = this.ctx.getPackageName();
		// Default of Integer.MAX_VALUE means that if the package lookup fails, no published number
		// can exceed it, so no update is offered.
		currentVersion = Integer.MAX_VALUE;
		// get the app's version information
		try {
			currentVersion = ctx.getPackageManager().getPackageInfo(appPackage, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		Log.i("VersionUpdatePopUp", "checking app version: " + appPackage);
	}

	/**
	 * Offers an update when the published version is newer than the installed one.
	 * */
	@Override
	protected void onPostExecute(String result) {
		Log.i("VersionUpdatePopUp", "current version: " + currentVersion);
		Log.i("VersionUpdatePopUp", "newest version: " + result);
		try {
			// For example current 12 and result " 13 " trims to 13, which is greater, so the
			// dialog is shown. A null or not-greater value clears needUpdate; a non-numeric string
			// throws, is caught below, and leaves needUpdate unchanged.
			if (result == null || Integer.valueOf(result.trim()) <= currentVersion) {
				this.needUpdate = false;
				return;
			} else {
				this.needUpdate = true;
				offerUpdate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void offerUpdate() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		Log.i("VersionUpdatePopUp", "offerUpdate");
 
		// set title
		alertDialogBuilder.setTitle("تحديث جديد");
 
		// set dialog message
		String message = "يتوفر إصدار مع ميزات جديدة. عليك التحديث الآن";
		// Not cancelable, so the user must pick update or exit.
		alertDialogBuilder.setMessage(message).setCancelable(false);
		
		alertDialogBuilder.setPositiveButton("تحديث", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + appPackage));
				// Without an app that handles market URIs the failure is only logged and the
				// activity keeps running.
				try {
					ctx.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.i("VersionUpdatePopUp", "no store app");
				}
			}

		});
		alertDialogBuilder.setNegativeButton("خروج",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						 act.finish();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

}
