/*
 * Hosts a single MainFragment in the screen's content area and connects the app's ad, video and
 * analytics libraries to the activity lifecycle. onCreate creates or recovers the fragment and
 * notifies the AppObject application. Activity results are passed on to the fragment, and each
 * start/stop and pause/resume pair calls the matching library hooks.
 */
package zozo.android.lostword.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.jirbo.adcolony.AdColony;
import com.tapjoy.Tapjoy;

import zozo.android.lostword.AppObject;
import zozo.android.lostword.AppTracker;
import zozo.android.lostword.ContainerUtils;

public class ActivityFriends extends FragmentActivity {
	
	static final String TAG = "ActivityFriends";

	private MainFragment mainFragment;
	AppObject appObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// A non-null bundle means the activity is being recreated and the fragment has already
		// been restored, so it is looked up by container id instead of being added a second time.
		if (savedInstanceState == null) {
			// Add the fragment on initial activity setup
			mainFragment = new MainFragment();
			getSupportFragmentManager()
			.beginTransaction()
			.add(android.R.id.content, mainFragment).commit();
		} else {
			// Or set the fragment from restored state info
			mainFragment = (MainFragment) getSupportFragmentManager()
			.findFragmentById(android.R.id.content);
		}
		appObj = (AppObject) getApplication();
		appObj.mainActivityCreated();
		appObj.configureVideoNetworks(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult"+resultCode);
		// The fragment gets activity results only through this forward; the null check covers a
		// restore where the lookup found no fragment.
		if (mainFragment != null){
			mainFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
 	protected void onPause() {
 		super.onPause();
 	    AdColony.pause();
 		Chartboost.onPause(this);
 		AppEventsLogger.deactivateApp(this);}
 	
 	@Override
 	protected void onResume() {
 		super.onResume();
 		AdColony.resume(this);
 		Chartboost.onResume(this);
 		AppEventsLogger.activateApp(this);
 	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		Tapjoy.onActivityStart(this);
		AppTracker.sendScreen(TAG);
		ContainerUtils.refresh(this);
	}

	@Override
	protected void onStop() {
	    Tapjoy.onActivityStop(this);
	    Chartboost.onStop(this);
	    super.onStop(); 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		  Chartboost.onDestroy(this);
	}
	
	
	/**
	 * Takes a View so it fits the click-handler signature, and passes this activity to
	 * FacebookUtils.sendRequestDialog.
	 */
	public void sumbitScoreClicked(View v) {	
		FacebookUtils.sendRequestDialog(this);
	}
}
