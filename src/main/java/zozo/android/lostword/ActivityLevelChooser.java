/*
 * Shows a grid of puzzle entries for a range of level indexes passed in the launching intent,
 * marking each entry as timed, solved, current or locked. Tapping an open, playable entry starts
 * the game or the daily puzzle. onCreate reads the range, decodes the marker bitmaps and sets up a
 * short-term memory for full-screen ads. Each onResume chooses between a rate dialog and a
 * full-screen ad, clears the app-wide backFromGame and newLevelSolved flags, and rebuilds the
 * grid. A full-screen ad tries a promotion first, then an AdMarvel interstitial, then a queue of
 * ad networks.
 */
package zozo.android.lostword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.tapjoy.Tapjoy;

import java.util.List;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.ShortTermMemory;
import zozo.android.common.utils.StdRandom;
import zozo.android.common.views.MyGridLayout;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleData;

public class ActivityLevelChooser extends Activity {

    static final String TAG = "LevelChooserActivity";
	private LinearLayout groupsContainer;
	private List<Puzzle> puzzles;
	/**
	 * Inclusive range of indexes into puzzles, read from the intent extras.
	 */
	private int startLevel, lastLevel;
	AdNetworksManager adManager;
	private AdNetworkFacebook facebookInterstitial;
	private AppObject appObj;
	/**
	 * Records when a full-screen ad was shown, so toShowFullScreen can hold back the next one
	 * until the configured span has passed.
	 */
	private ShortTermMemory fullScreenMemory;
	Bitmap lockBmp, lockGoldBmp, xMarkBmp, clockBmp;
	private String levelName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_chooser);
		Log.i("LevelChooser", "onCreate");
		appObj = (AppObject) getApplication();
        appObj.configureVideoNetworks(this);
		// When the app object sends the user to the main activity, the views, bitmaps and level
		// range below are not set up.
		if (appObj.startAtMainActivity(this))
			return;
		
        TextView headerText = (TextView) findViewById(R.id.title);
        headerText.setTypeface(appObj.headerTf);
        initBitmaps();
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // The intent must carry extras. A missing int key reads as 0, so with no range at all the
        // grid holds only entry 0.
        startLevel = extras.getInt("startLevel");
        lastLevel = extras.getInt("lastLevel");
        levelName = extras.getString("levelName");
        groupsContainer = (LinearLayout) findViewById(R.id.groupsContainer);
		int fullScreenSpanMin = ContainerUtils.getInt("fullScreenSpanMin", 4);
		fullScreenMemory = new ShortTermMemory(getApplicationContext(), "fullScreen", fullScreenSpanMin );
	}
	private void initBitmaps(){
        lockBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lock2);
        lockGoldBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lock_gold);
		xMarkBmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_mark3);
		clockBmp = BitmapFactory.decodeResource(getResources(), R.drawable.clock3);
	}
	/**
	 * All three conditions must hold. Returning from a game without a new solve gives false.
	 * Arriving fresh, with backFromGame false, passes the last test.
	 */
	private boolean toShowFullScreen() {
		return appObj.engagedPlayer() && 
			fullScreenMemory.eventWasNotSeenRecently() &&
			(!appObj.backFromGame || appObj.newLevelSolved);
	}
	private int dpToPixels(int dps){
	    float scale = getApplicationContext().getResources().getDisplayMetrics().density;
	    // Adding 0.5 rounds to the nearest pixel: 120 dp at density 1.33 gives 159.6 + 0.5 =
	    // 160.1, which becomes 160.
	    return (int) (dps * scale + 0.5f);
	}
	@SuppressLint("NewApi")
	private View getView(int position, boolean openedGroup) {
		RelativeLayout entry = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.level_entry, null);
		// Entries of a closed group are dimmed; setAlpha exists only from API 11 on.
		if (!openedGroup && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			entry.setAlpha(0.4f);
		((TextView) entry.findViewById(R.id.levelNum)).setText("" + (position + 1));
		Puzzle puzz = puzzles.get(position);
		// The tag carries the puzzle, so the click listener reads it back from the view.
		entry.setTag(puzz);
		setImage(position, entry);
		TextView groupTitle = (TextView) entry.findViewById(R.id.levelTitle);
		groupTitle.setText(puzz.getGroupDesc());
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Puzzle clickedPuzzle = (Puzzle) v.getTag();
				boolean skipCheck = false;
				if (!skipCheck) {
					// Taps in a closed group do nothing. An unplayable puzzle in an open group
					// only shows the locked dialog.
					if (!openedGroup) return;	
					else if (!appObj.gameStatus.isPlayable(clickedPuzzle)) {
						showLevelLockedDialog();
						return;
					}
				} 
				// "x1100" marks the daily puzzle entry
				if (clickedPuzzle.getLostWord().equals("x1100")) {
					Intent i = new Intent(getApplicationContext(), ActivityDailyPuzzle.class);
					startActivity(i);
					
				} else {
					Intent i = new Intent(getApplicationContext(), ActivityGame.class);
					// The position is the index into the puzzleDb list that the game activity
					// receives.
					i.putExtra("puzzleIndex", position);
					startActivity(i);
				}
			}
		});
		return entry;
	}
	/**
	 * Each entry is freshly inflated, so only the markers set here change the layout's defaults. A
	 * non-zero puzzle time adds the clock; a solved puzzle gets the x mark. The last opened
	 * unsolved puzzle hides its lock, and every other puzzle shows a lock, gold for EXPLORER
	 * puzzles.
	 */
	private void setImage(int pos, RelativeLayout entry) {
		Puzzle puzzle = puzzles.get(pos);
		boolean solved = appObj.gameStatus.isPuzzleSolved(puzzle.data.id);
		if (puzzle.getPuzzleTime() != 0) {
			ImageView clock = ((ImageView) entry.findViewById(R.id.clock));
			clock.setVisibility(View.VISIBLE);
			clock.setImageBitmap(clockBmp);
		}
		if (solved) {
			ImageView xMark = (ImageView) entry.findViewById(R.id.xMark);
			xMark.setVisibility(View.VISIBLE);
			xMark.setImageBitmap(xMarkBmp);
		}
		else if (appObj.gameStatus.getLastOpened().equals(puzzle.getId()))
			entry.findViewById(R.id.lock).setVisibility(View.INVISIBLE);
		else {
			ImageView lock = ((ImageView) entry.findViewById(R.id.lock));
			lock.setVisibility(View.VISIBLE);
			if (puzzle.getType() == PuzzleData.PuzzleType.EXPLORER)
				lock.setImageBitmap(lockGoldBmp);
			else 
				lock.setImageBitmap(lockBmp);
		}
	}
	@Override
      protected void onPause() {
          super.onPause();
          // The ad SDKs are paused and resumed together with the activity.
          AdColony.pause();
          Chartboost.onPause(this);
      }
  	@Override 
  	public void onResume(){
  		Log.i(TAG, "onResume");
  		super.onResume();
  		AdColony.resume(this);
  		Chartboost.onResume(this);
  		// Computed before the flags are cleared below, because both decisions read backFromGame
  		// and newLevelSolved.
  		boolean toShowFullscreen = toShowFullScreen();
  		Log.i(TAG, "toShowFullScreenAd:" + toShowFullscreen);
  		// The rate dialog takes priority over an ad. Storing the last opened value makes
  		// toShowRateDialog wait until play moves more than 5 beyond it.
  		if (toShowRateDialog()) {
  	    	SharedPrefUtils.setIntValue(getApplicationContext(), 
  					"MyPrefsTracker", "lastRateShwon", 
  					appObj.gameStatus.getLastOpened());
  			showRateDialog(this);
  		} else if (toShowFullscreen) {
			// Recorded before the ad is requested, so a resume right after the ad does not ask
			// again.
			fullScreenMemory.record();
			if (appObj.promotionTracker.hasPromotion())
				Promotion.showPromotion(appObj.promotionTracker, appObj.chartboostAd, new Promotion.PromotionCallbackInterface() {
					@Override
					public void onFailShowPromotion() {
						showNetworkFullscreen();
					}
				});
			else
				showNetworkFullscreen();
  		}
  		// Cleared so that coming back here some other way does not count as a fresh solve.
  		appObj.newLevelSolved = false;
  		appObj.backFromGame = false;
		// Rebuilt on every resume so the markers reflect the latest game status.
		fillGridView();
	}
	private void showNetworkFullscreen() {
		// If AdMarvel reports no ad, loadFullscreen builds the network queue instead.
		appObj.adMarvel.load(this, AppObject.getMarvelAdId(AppObject.AdPlacement.GAME_FINSIH, appObj.isTablet(getWindowManager())), new AdMarvelNetwork.AdMarvelListener() {
    		@Override
			public void onReceive(String placement) {
    			appObj.adMarvel.show(ActivityLevelChooser.this);
			}
			@Override
			public void onFailReceive(String placement) {
				loadFullscreen();
			}
    	});
	}
	@Override
    public void onBackPressed() {
        // Chartboost gets the back press first; the activity closes only when it is not consumed.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }
    @Override
    protected void onStart() {
        super.onStart();
        
        // Notify Chartboost
        Chartboost.onStart(this);
        Tapjoy.onActivityStart(this);
        AppTracker.sendScreen("ActivityLevelChooser");
        ContainerUtils.refresh(this);
    }
    
    @Override
    protected void onStop() {
        // Notify Chartboost
        Chartboost.onStop(this);
        Tapjoy.onActivityStop(this);
        super.onStop();

    }
    @Override
    protected void onDestroy() {
        // Notify Chartboost
        Chartboost.onDestroy(this);
        // Releases the last Facebook interstitial, if loadFullscreen created one.
        if (facebookInterstitial != null)
        	facebookInterstitial.onDestroy();
        super.onDestroy();
    }
    /**
     * Tells the player, in Arabic, that the level is locked and must be played in order; the
     * button only closes the dialog.
     */
    private void showLevelLockedDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("المرحلة مغلقة");
		String msgBody = "هذه المرحلة مغلقة عليك حل الألغاز بالترتيب";
		alertDialogBuilder.setMessage(msgBody)
			.setNegativeButton("موافق",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
				}
			});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
    

 	/**
 	 * Builds a new manager on each call. Networks are pushed in this order: Facebook, when a
 	 * configured percentage draw succeeds; Chartboost; AdFalcon, when its draw succeeds and
 	 * ActivityGame allows it; then AdMob. Both percentages default to 0.
 	 */
 	private void loadFullscreen() {
 		Log.i("GW", "fetchAd");
 		
 		adManager = new AdNetworksManager();
 		if (StdRandom.bernoulliPercentage(ContainerUtils.getInt("FULLSCREEN_FB_PROB", 0))) {
 			// The previous Facebook interstitial is destroyed before it is replaced.
 			if (facebookInterstitial != null)
 				facebookInterstitial.onDestroy();
 			facebookInterstitial = new AdNetworkFacebook(this,
 					"YOUR_FACEBOOK_PLACEMENT_ID");
 			adManager.pushAdNetwork(facebookInterstitial);
 		}
 		appObj.chartboostAd.setPlacement(TAG);
 		adManager.pushAdNetwork(appObj.chartboostAd);
		if (StdRandom.bernoulliPercentage(ContainerUtils.getInt("tryAdFalconProb", 0))
					&& ActivityGame.adFalconTime())
			adManager.pushAdNetwork(new AdNetworksManager.FalconNetwork(this, 
					"YOUR_ADFALCON_SITE_ID"));
 		adManager.pushAdNetwork(new AdNetworksManager.AdmobNetwork(this, 
 				"YOUR_ADMOB_AD_UNIT_ID"));
 		adManager.setEventsListner(new AdNetworksManager.EventsListner() {
 			@Override
 			public void onReceive(String name) {
 				// Shows the ad as soon as the manager reports that one was received.
 				showFullscreenAd();
 			}
 			@Override
 			public void onFailReceive(String name) {
 			}
 			@Override
 			public void onDismiss(String name) {
 				Log.i(TAG, "onDismiss");
 				// Dismissal records the event again, which restarts the span counted by
 				// fullScreenMemory.
 				fullScreenMemory.record();
 			}
 		});
 		adManager.load();
 	}
 	/**
 	 * Returns false when no manager has been built yet.
 	 */
 	private boolean showFullscreenAd() {
 		boolean adWasShown = false;
 		if (adManager != null) {
 			adWasShown = adManager.show();
 			Log.i(TAG, "tryToShow full screen ad:" + adWasShown);
 		}
 		return adWasShown;
	}
    private void fillGridView(){
		// The puzzle list is fetched again on each fill, so indexes follow the current database
		// list.
		puzzles = appObj.puzzleDb.getPuzzles();
		// A single opened group without a title holds the whole range.
		createGroup(0, startLevel, lastLevel, true, false);
		
	}
	private void createGroup(int groupIndex, int from, int to, boolean isOpened, boolean withTitle){
		// The layout must already hold the group view as the first child of groupsContainer.
		LinearLayout groupLayout = (LinearLayout) groupsContainer.getChildAt(0);
		MyGridLayout gridview = (MyGridLayout) groupLayout.findViewById(R.id.gridview);
        // Clearing first keeps repeated onResume calls from adding the entries twice.
        gridview.removeAllViews();
        if (withTitle)
        	((TextView) groupLayout.findViewById(R.id.groupTitle)).setText(levelName);
        else
        	groupLayout.findViewById(R.id.groupBar).setVisibility(View.GONE);
        if (isOpened){
        	groupLayout.findViewById(R.id.lock1).setVisibility(View.INVISIBLE);
        	groupLayout.findViewById(R.id.lock2).setVisibility(View.INVISIBLE);
        }
        else {
        	// An empty listener makes a closed group's bar take taps without doing anything.
        	groupLayout.findViewById(R.id.groupBar).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
        }
        
        gridview.setElementWidth(dpToPixels(120));
        // Both ends are included: from 3 to 5 adds indexes 3, 4 and 5, labelled 4, 5 and 6.
        for (int i=from; i <= to; i++) {
	        gridview.addView(getView(i, isOpened));
        }
	        
	}
    /**
     * Shows only after returning from a game with a new solve. It is skipped when neverShow is 1,
     * or when rateShowCount has reached rateDialogRepeat (default 2). It is also skipped when the
     * last opened value is at most lastRateShwon + 5: with 10 stored, 15 is skipped and 16 shows.
     * A true result also increments rateShowCount, so it should be called once per resume.
     */
    private boolean toShowRateDialog(){
    	boolean toShow = false;
    	int repeatCount = ContainerUtils.getInt("rateDialogRepeat", 2);
    	if (appObj.backFromGame && appObj.newLevelSolved) {
	    	boolean neverShow = SharedPrefUtils.getIntValue(getApplicationContext(), 
	    			"MyPrefsTracker", "neverShow") == 1;
	    	Log.i(TAG, "RateDiag neverShow:" + neverShow);
	    	if (!neverShow) {
	        	boolean enoughShown = SharedPrefUtils.getIntValue(getApplicationContext(), 
	        			"MyPrefsTracker", "rateShowCount") >= repeatCount;
	        	Log.i(TAG, "RateDiag enoughShown:" + enoughShown);
	        	if (!enoughShown) {
	        		int lastRateShown = SharedPrefUtils.getIntValue(getApplicationContext(), 
	            			"MyPrefsTracker", "lastRateShwon");
	    			if (appObj.gameStatus.getLastOpened() <= lastRateShown + 5)
	    				Log.i(TAG, "RateDiag justShown:");
	    			else  {
	    				toShow = true;
	            		Log.i(TAG, "RateDiag toShow:" + toShow);
	        			SharedPrefUtils.incIntValue(getApplicationContext(), 
	    		        			"MyPrefsTracker", "rateShowCount");
	    			}
	        	}
	    	}
    	} else
    		Log.i(TAG, "RateDiag not time to show");
    	return toShow;
    }
    /**
     * The positive button opens the store page; without a store app the failure is only logged,
     * and neverShow is still set to 1. The neutral button only dismisses, so the dialog can come
     * back until the show count is reached.
     */
    private void showRateDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("أعجبتك لعبة كلمة السر؟!");
		String msgBody = "رجاءً ساعدنا وقيّمنا ب 5 نجوم و+1";
		builder.setMessage(msgBody)
			.setPositiveButton("بالتأكيد\n(شكراً)",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					try {
						ctx.startActivity(new  Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
					} catch (ActivityNotFoundException e) {
						Log.i(TAG, "no store app");
					}
					SharedPrefUtils.setIntValue(ctx, "MyPrefsTracker", "neverShow",1);
					dialog.dismiss();
				}

			});
		builder.setNeutralButton("لم تعجبني",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}

}
