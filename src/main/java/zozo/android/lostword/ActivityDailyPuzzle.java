/*
 * Shows a screen of three daily puzzles (today, yesterday and the day before), downloads a chosen
 * puzzle and opens it in ActivityGame, and runs banner and full-screen ads around it. onCreate
 * builds the three DailyPuzzle objects from one reference time and reads the ad settings. onResume
 * then picks a full-screen ad or a version check, and calls setTimers. setTimers waits for the
 * network clock if needed and then calls setButtonsLabel. That method redraws each tile's label,
 * lock and solved mark from the shared dailyPuzzles array and the app's dailyStatus. Only one
 * download runs at a time; the activity itself is the download listener, and downloadingIndex
 * tells its callbacks which tile the result belongs to.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.tapjoy.Tapjoy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zozo.android.common.publishing.HouseAdView;
import zozo.android.common.timers.Clock;
import zozo.android.common.timers.NetworkClock;
import zozo.android.common.utils.NetworkConnectionDetector;
import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.ShortTermMemory;
import zozo.android.common.utils.StdRandom;
import zozo.android.daily.DailyPuzzle;
import zozo.android.daily.DailyUtils;
import zozo.android.daily.PuzzleProvider;
import zozo.android.lostword.model.boardbuilder.Exporter;
import zozo.android.lostword.model.boardbuilder.Puzzle;

public class ActivityDailyPuzzle extends Activity implements PuzzleProvider.PuzzleProviderListener {
	private static final String TAG = "ActivityDailyPuzzle";	
	/**
	 * Decided once per activity instance, as a Bernoulli draw with the percentage read from config
	 * key "AdmobBannerDaily". When false, onResume shows the house banner instead of the AdMob
	 * one.
	 */
	private final boolean showAdmob = StdRandom.bernoulliPercentage(ContainerUtils.getInt( "AdmobBannerDaily", 0));
	private AdView adMobView;
	AdNetworksManager adManager;
	private int tryAdFalconProb;
	private AdNetworkFacebook facebookInterstitial;
	
	
	/**
	 * True from startDownload until onPuzzleSuccess or onPuzzleFailure. It blocks a second
	 * download and makes clicks on the downloading tile do nothing.
	 */
	boolean downloading = false;
	/**
	 * Starts true and is flipped by onResume and onPause. The failure and all-solved dialogs are
	 * skipped while it is true.
	 */
	boolean paused = true;
	/**
	 * Index into dailyPuzzles and dailyViews of the current or last download. The listener
	 * callbacks use it to find the tile to update.
	 */
	int downloadingIndex;
	DailyPuzzle[] dailyPuzzles;
	View[] dailyViews;
	Clock networkTime;
	Date localTime;
	private ShortTermMemory fullScreenMemory;
	private HouseAdView houseAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_puzzle);
		appObj().configureVideoNetworks(this);
		if (appObj().startAtMainActivity(this)) {
			return;
		}

		houseAdView = (HouseAdView) findViewById(R.id.houseAd);
		
		TextView header = (TextView)findViewById(R.id.header);
		header.setTypeface(appObj().headerTf, Typeface.NORMAL);
						
		dailyPuzzles = new DailyPuzzle[3];
		dailyViews = new View[3];
		dailyViews[0] = findViewById(R.id.DailyPuzz0);
		dailyViews[1] = findViewById(R.id.DailyPuzz1);
		dailyViews[2] = findViewById(R.id.DailyPuzz2);
		
		// The tag holds the slot index, so onDailyPuzzleClicked can map the shared click handler
		// back to slot 0, 1 or 2.
		for (int i=0; i< dailyViews.length; i++) {
			dailyViews[i].setTag(Integer.valueOf(i));
		}
		
		networkTime = NetworkClock.getInstance();

		// localTime is taken once and reused for labels and lock rules. It falls
		// back to the device clock when the network clock is not synced.
		if (networkTime != null && networkTime.isSynced()) {
			localTime = networkTime.getCurrentDate();
			Log.i(TAG,"synced");
			
		}
		else {
			localTime = Calendar.getInstance().getTime();
			Log.i(TAG,"not synced");
		}
		
		// All three puzzles share the same localTime, so their relative days are computed from one
		// instant rather than drifting across calls.
		dailyPuzzles[0] = new DailyPuzzle(DailyUtils.RelativeDay.TODAY, 
				this, this, localTime);
		dailyPuzzles[1] = new DailyPuzzle(DailyUtils.RelativeDay.YESTERDAY, 
				this, this, localTime);
		dailyPuzzles[2] = new DailyPuzzle(DailyUtils.RelativeDay.BEFORE_YESTERDAY, 
				this, this, localTime);
		
		showExplainDailyDialog();
		
		initAdParams();
		if (showAdmob) {
			showAdMob();
		}
	}

	private void initAdParams() {
		// Both values come from remote config with fallbacks of 1 and 4. fullScreenMemory is what
		// toShowFullScreen and the dismiss callback consult and update.
		tryAdFalconProb = ContainerUtils.getInt("tryAdFalconProb", 1);
		int fullScreenSpanMin = ContainerUtils.getInt("fullScreenSpanMin", 4);
		fullScreenMemory = new ShortTermMemory(getApplicationContext(), "fullScreen", 
				fullScreenSpanMin);
		
	}
	
	AppObject appObj() {
		return (AppObject) this.getApplication();
	}
	
	/**
	 * Re-reads the network clock on every resume. If it is not synced, every tile shows a progress
	 * bar and ignores clicks until the sync callback fires. Success and failure both end the same
	 * way: labels are refreshed, the tiles are re-enabled, and it all runs on the UI thread
	 * because the callbacks may arrive elsewhere.
	 */
	private void setTimers() {
		networkTime = NetworkClock.getInstance();
		if (!networkTime.isSynced()) {
			// show progres:
			for (View puzzView:dailyViews) {
				puzzView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				puzzView.setClickable(false); 
			}
			networkTime.setSyncInterface(new Clock.SyncInterface() {
				@Override
				public void clockSyncSuccess() {
					Log.i(TAG,"clockSyncSuccess");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setButtonsLabel();
							Log.i(TAG, "network time:" + networkTime.getCurrentDate().getTime());
							Log.i(TAG, "local time:" + Calendar.getInstance().getTime().getTime());
							
							for (View puzzView:dailyViews) {
								puzzView.findViewById(R.id.progressBar).setVisibility(View.GONE);
								puzzView.setClickable(true); 
							}
						}
					});
					
				}
				
				@Override
				public void clockSyncFail() {
					Log.i(TAG,"clockSyncFail");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setButtonsLabel();
							Log.i(TAG, "network time:" + networkTime.getCurrentDate().getTime());
							Log.i(TAG, "local time:" + Calendar.getInstance().getTime().getTime());
							for (View puzzView:dailyViews) {
								puzzView.findViewById(R.id.progressBar).setVisibility(View.GONE);
								puzzView.setClickable(true); 
							}
						}
					});

				}
			});
			networkTime.sync();
		}
		else {
			setButtonsLabel();
			Log.i(TAG, "network time:" + networkTime.getCurrentDate().getTime());
			Log.i(TAG, "local time:" + Calendar.getInstance().getTime().getTime());
		}
	}

	/**
	 * Slots that are playable or already solved count toward numOfPlayable and lose their lock
	 * icon. If none qualify, the blocked-levels dialog is shown; if all three are solved, the
	 * all-solved dialog is shown. A downloaded puzzle is also re-registered with puzzleDb at its
	 * slot index on each refresh.
	 */
	private void setButtonsLabel() {
		int numOfPlayable = 0;
		int numOfSolved = 0;
		checkClockSynced();
		for (int i=0; i < dailyViews.length; i++) {
			DailyPuzzle puzz = dailyPuzzles[i];
			TextView topText = ((TextView)dailyViews[i].findViewById(R.id.topText));
			topText.setText(puzz.getRepresentiveName(localTime));
			((TextView)dailyViews[i].findViewById(R.id.bottomText)).setText(
					puzz.isDownloaded()? 
						puzz.getDownloadedPuzzle().getGroupDescWithAuth():
						"- حمّل الان -" );
			if (puzz.isDownloaded()) {
				appObj().puzzleDb.addDailyPuzzle(i, puzz.getDownloadedPuzzle());
				// A non-zero puzzle time reveals the activity-level clock image, looked up on the
				// activity rather than inside the tile.
				if (puzz.getDownloadedPuzzle().getPuzzleTime()!=0) {
					ImageView clock = (ImageView)findViewById(R.id.clock);
					clock.setVisibility(View.VISIBLE);
				}
			}
			if ((isPlayable(i) || isSolved(i))) {
				dailyViews[i].findViewById(R.id.lock).setVisibility(View.INVISIBLE);
				numOfPlayable++;
			}
			else {
				dailyViews[i].findViewById(R.id.lock).setVisibility(View.VISIBLE);
			}
			if (isSolved(i)) {
				dailyViews[i].findViewById(R.id.x_mark).setVisibility(View.VISIBLE);
				numOfSolved++;
			}
			else {
				dailyViews[i].findViewById(R.id.x_mark).setVisibility(View.INVISIBLE);
			}
				
		}
		if (numOfPlayable==0) {
			showAllLevelsAreBlock();
		}
		if (numOfSolved==3) {
			showAllLevelsAreSolved();
		}
	}
	
	/**
	 * Compares the synced network time with the device clock. The threshold is 4*3600*1000 =
	 * 14,400,000 ms, that is four hours.
	 */
	private void checkClockSynced() {
		if (networkTime.isSynced()) {
			final long diff = Math.abs(networkTime.getCurrentDate().getTime()-System.currentTimeMillis());
			if (diff > 4*3600*1000) {
				// The stored counter alternates through (n+1)%2, so the warning appears on every
				// other detection. Starting from a stored 0, it is saved as 1 and shown; next time
				// 1+1=2 becomes 0 and it is skipped.
				int numOfNotfications = SharedPrefUtils.getIntValue(getApplicationContext(),
						"dailyError","time") + 1;
				
				numOfNotfications = numOfNotfications%2;
				SharedPrefUtils.setIntValue(getApplicationContext(),
						"dailyError","time",numOfNotfications);
				if (numOfNotfications!=0) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				
					// set title
					alertDialogBuilder.setTitle("خطأ في توقيت الجهاز");
		 
					// set dialog message
					String msgBody = "لتستمع أكثر باللعبة ولا تفوت اي لغز اضبط ساعة جهازك";
					
					alertDialogBuilder
					.setMessage(msgBody)
					  .setNegativeButton("حسناً",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {			
						}
					  });
				 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					AppTracker.sendEvent("daily", "error", "localTimeIncorrect");
				}
			}
		}
	}

	private void showAdMob() {
		adMobView = (AdView) findViewById(R.id.admobDailyView);
		adMobView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build(); 
		adMobView.loadAd(adRequest);
		// The listener only animates the banner in once a load has succeeded; failures leave it
		// visible but unanimated.
		adMobView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				adMobView.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.banner_show));
			    }
			});
	}

	public void onDailyPuzzleClicked(View v) {
		Log.i(TAG,"onDailyPuzzleClicked");
		// A click on the tile that is currently downloading is ignored. Any other tile still gets
		// handled during a download, although startDownload itself refuses to start a second one.
		int dayIndex = (Integer) v.getTag();
		if (dayIndex!=downloadingIndex || !downloading) {
			if (!dailyPuzzles[dayIndex].isDownloaded()) {
				startDownload(dayIndex);
			}
			else {
				if (!isPlayable(dayIndex)) {
					showLevelLockedDialog(dayIndex);
				}
				else {
					Intent intent = new Intent(getApplicationContext(),
							ActivityGame.class);
					// ActivityGame receives the slot index, a daily flag and a display name built
					// from the puzzle's representative name at localTime.
					intent.putExtra("puzzleIndex", dayIndex);
					intent.putExtra("dailyPuzzle", true);
					intent.putExtra("puzzleName", "لغز "+ dailyPuzzles[dayIndex].getRepresentiveName(localTime));
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Bails out silently if a download is already running, there is no connection, or the network
	 * clock is unsynced. Only after all three checks pass does it set downloading and
	 * downloadingIndex, which the listener callbacks rely on.
	 */
	private void startDownload(int index) {
		Log.i(TAG,"startDownload");
		if (downloading) {
			Log.i(TAG,"in prev download skip");
			return;
		}
		if (!DailyUtils.checkConnection(this)) {
			Log.i(TAG,"no internet connection");
			return;
		}
		if (!networkTime.isSynced()) {
			Log.i(TAG,"Clock is not synced");
			return;
		}
		dailyViews[index].findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		Log.i(TAG,"Clock is synced:"+networkTime.toString());
		downloading = true;
		downloadingIndex = index;
		DailyPuzzle dp = dailyPuzzles[index];
		
		dp.downloadPuzzle(networkTime.getCurrentDate());
		reportDailyDownload("download",dp.getFileName(networkTime.getCurrentDate()));
	}
	
	
	/**
	 * Uses a separate listener that exports each received puzzle instead of updating the screen.
	 * It requests 239 consecutive days starting from the parsed start date, firing every request
	 * without waiting for the previous one to finish.
	 */
	public void downloadAll() {
		PuzzleProvider.PuzzleProviderListener downloaderListener = new PuzzleProvider.PuzzleProviderListener() {
			@Override
			public void onPuzzleSuccess(Puzzle puzzle) {
				Exporter.export(getApplicationContext(), puzzle, "");
				Log.i("DownloadAll", "downloaded id:" + puzzle.getId());
			}
			@Override
			public void onPuzzleFailure(String errorMsg) {
				Log.e("DownloadAll", errorMsg);				
			}
		};
		Date startDate = null;
		try {
			startDate = new SimpleDateFormat("dd-MM-yyyy",Locale.US).parse("10-06-2014");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DailyPuzzle dailyPuzzle = new DailyPuzzle(DailyUtils.RelativeDay.TODAY, 
				downloaderListener, this, startDate);
		Date day = startDate;
		for (int i=0; i<239; i++) {
			dailyPuzzle.downloadPuzzle(day);
			day = nextDay(day);
		}
		
	}

	/**
	 * Calendar.add rolls over month and year boundaries, so the last day of a month is followed by
	 * the first of the next.
	 */
	private static Date nextDay(Date day) {
		Calendar calendar  = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * Nothing is playable unless DailyUtils.diffInDays(last download time, localTime) is greater
	 * than -3. Within that window, slot 0 is always playable. Slots 1 and 2 are playable when
	 * their own puzzle is downloaded and already started or solved. Otherwise every earlier slot
	 * must be downloaded and solved: for slot 2 that means slots 1 and 0, and a failure at either
	 * returns false.
	 */
	private boolean isPlayable(int index) {
		boolean playable = false;
		if (DailyUtils.diffInDays(appObj().dailyStatus.getLastDownloadTime(), 
				DailyUtils.dateToCalendar(localTime))>-3) {
			if (index==0)
				playable = true;
			else {
				DailyPuzzle puzzle = dailyPuzzles[index];
				if (!puzzle.isDownloaded() || (
						!appObj().dailyStatus.isPuzzleSolved(
								puzzle.getDownloadedPuzzle().getId()) 
						&& !appObj().dailyStatus.isStarted(
								puzzle.getDownloadedPuzzle().getId()))){

					// check if previous puzzle are solved
					for(int ip=index-1;ip>=0;ip--) {
						DailyPuzzle puzzlePrev = dailyPuzzles[ip];
						if (!puzzlePrev.isDownloaded() ||
								!appObj().dailyStatus.isPuzzleSolved(puzzlePrev.getDownloadedPuzzle()
										.getId())) {
							
							return playable;
						}
						
					}
					return true;
				}
				else 
					playable = true;
			}
				
		}
		return playable;
	}

	/**
	 * An undownloaded puzzle counts as unsolved, so the solved check never reaches a puzzle that
	 * is not there.
	 */
	private boolean isSolved(int index) {
		DailyPuzzle puzzle = dailyPuzzles[index];
		if (!puzzle.isDownloaded())
			return false;
		return appObj().dailyStatus.isPuzzleSolved(puzzle.getDownloadedPuzzle().getId());
	}

	@Override
	public void onPuzzleSuccess(final Puzzle puzzle) {
		Toast.makeText(getApplicationContext(), "تم تحميل لغز:" + puzzle.getGroupDesc(), Toast.LENGTH_SHORT)
			.show();
		
		appObj().dailyStatus.recordDownload(networkTime.getCurrentDate().getTime());
		SharedPrefUtils.incIntValue(this, "dailyHints", "numOfDownloaded");
		reportDailyDownload("success",dailyPuzzles[downloadingIndex].getFileName(
				networkTime.getCurrentDate()));
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((TextView)dailyViews[downloadingIndex].findViewById(R.id.bottomText)).setText(
						puzzle.getGroupDescWithAuth());
				dailyViews[downloadingIndex].findViewById(R.id.progressBar).setVisibility(View.GONE);
			}
		});
		appObj().puzzleDb.addDailyPuzzle(downloadingIndex, puzzle);
		dailyPuzzles[downloadingIndex].setDownloadedPuzzle(puzzle);
		
		downloading = false;
	}

	@Override
	public void onPuzzleFailure(String errorMsg) {
		Toast.makeText(getApplicationContext(), "تعذّر تحميل اللغز. حاول لاحقاً", Toast.LENGTH_SHORT)
			.show();
		reportDailyDownload("fail",dailyPuzzles[downloadingIndex].getFileName(
				networkTime.getCurrentDate()));
		downloading = false;
		dailyViews[downloadingIndex].findViewById(R.id.progressBar).setVisibility(View.GONE);
		showDownFailDialog();
	}


	@Override
	protected void onResume() {
		super.onResume();
		AdColony.resume(this);
		Chartboost.onResume(this);
		if (adMobView!=null) {
			adMobView.resume();
		}
		paused = false;
		boolean toShowFullscreen = toShowFullScreen();
		Log.i(TAG, "toShowFullScreenAd:"+ toShowFullscreen);
		if (toShowFullscreen) {
			fullScreenMemory.record();
			if (appObj().promotionTracker.hasPromotion()) {
				// A promotion is tried first; if it fails to show, the same network fallback as
				// the no-promotion branch is used.
				Promotion.showPromotion(appObj().promotionTracker
						, appObj().chartboostAd, 
						new Promotion.PromotionCallbackInterface() {
							
							@Override
							public void onFailShowPromotion() {
								showNetworkFullscreen();
							}
						});
			}
			else {
				showNetworkFullscreen();
			}
		}
		else {
			checkVersion();
		}
		appObj().newLevelSolved=false;
		appObj().backFromGame=false;
		setTimers();
		if (!showAdmob) {
			houseAdView.show(HouseAdView.getHouseBannerURL());
		}
	}

	/**
	 * Tries the AdMarvel placement first. If that placement fails to arrive, it falls back to the
	 * AdNetworksManager chain in loadFullscreen.
	 */
	private void showNetworkFullscreen() {
		appObj().adMarvel.load(this, AppObject.getMarvelAdId(AppObject.AdPlacement.GAME_FINSIH, 
				appObj().isTablet(getWindowManager())),
				new AdMarvelNetwork.AdMarvelListener() {
                    @Override
                    public void onReceive(String placement) {
                           appObj().adMarvel.show(ActivityDailyPuzzle.this);
                    }
                    @Override
                    public void onFailReceive(String placement) {
                           loadFullscreen();
                    }
             });
	}
	
	@Override
	protected void onPause() {
		if (adMobView!=null) {
			adMobView.pause();
		}
		super.onPause();
		// Setting paused after super.onPause stops the download-failure and all-solved dialogs
		// from being shown while the activity is in the background.
		paused = true;
		AdColony.pause();
		Chartboost.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it. Otherwise, close the Activity.
	    if (!Chartboost.onBackPressed()) {
	        super.onBackPressed();
        }
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		Tapjoy.onActivityStart(this);
		AppTracker.sendScreen("ActivityDaily");
		ContainerUtils.refresh(this);
	}

	@Override
	protected void onStop() {
		Chartboost.onStop(this);
		Tapjoy.onActivityStop(this);

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Chartboost.onDestroy(this);
		if (facebookInterstitial != null) {
			facebookInterstitial.onDestroy();
		}
		if (adMobView!=null) {
			adMobView.destroy();
		}
		// The sync interface set in setTimers captures this activity, so it is cleared before
		// destruction.
		networkTime.setSyncInterface(null);
		super.onDestroy();
		
	}
	

	private void checkVersion() {
		// check connection
		NetworkConnectionDetector conDetector = 
				new NetworkConnectionDetector(this);
		  if (!conDetector.isConnected())
			  return;
		(new ForceVersionUpdatePopUp(this, this)).execute();
	}
	private boolean toShowFullScreen() {
		// True when no full-screen event was recorded within the memory span and either the user
		// did not come back from a game or came back having solved a new level.
		return fullScreenMemory.eventWasNotSeenRecently() && (!appObj().backFromGame 
				|| appObj().newLevelSolved) ;
	}

	/**
	 * Builds a fresh manager on each call and pushes networks in this sequence: Facebook (with
	 * percentage FULLSCREEN_FB_PROB, default 0), Chartboost with placement "Daily", AdFalcon, then
	 * AdMob. The AdFalcon chance is a percentage turned into a probability; the default 1 gives
	 * 1.0*1/100 = 0.01. A received ad is shown at once, and a dismissal records the full-screen
	 * event again.
	 */
	private void loadFullscreen() {
		Log.i("GW", "fetchAd");
		adManager = new AdNetworksManager();
		if (StdRandom.bernoulliPercentage(
				ContainerUtils.getInt("FULLSCREEN_FB_PROB", 0))) {
			if (facebookInterstitial != null) {
				// Any earlier Facebook interstitial is destroyed before it is replaced, so only
				// the newest one is held in the field.
				facebookInterstitial.onDestroy();
			}
			facebookInterstitial = new AdNetworkFacebook(this, 
						"YOUR_FACEBOOK_PLACEMENT_ID");
			adManager.pushAdNetwork(facebookInterstitial);
		}
		appObj().chartboostAd.setPlacement("Daily");
		adManager.pushAdNetwork(appObj().chartboostAd);
		if (StdRandom.bernoulli(1.0*tryAdFalconProb/100)) {
			adManager.pushAdNetwork(new AdNetworksManager.FalconNetwork(this, 
						"YOUR_ADFALCON_SITE_ID"), 2000);
		}
		adManager.pushAdNetwork(new AdNetworksManager.AdmobNetwork(this, 
				"YOUR_ADMOB_AD_UNIT_ID"));
		
		adManager.setEventsListner(new AdNetworksManager.EventsListner() {
			
			@Override
			public void onReceive(String placement) {
				tryToShowAdd();
			}
			
			@Override
			public void onFailReceive(String placement) {
			}
			@Override
			public void onDismiss(String placement) {
				Log.i(TAG,"onDismiss");
				fullScreenMemory.record();
			}
		});
		adManager.load();
	}
	
	
	/**
	 * Clears backFromGame when an ad is shown. Returns false when loadFullscreen has never created
	 * a manager.
	 */
	private boolean tryToShowAdd() {
		boolean adWasShown = false;
		if (adManager!=null) {
			adWasShown = adManager.show();
			Log.i(TAG,"tryToShow full screen ad:"+ adWasShown);
			if (adWasShown)
				appObj().backFromGame = false;
		}
		return adWasShown;
	}
	
	private void showDownFailDialog() {
		if (!paused) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			
			// set title
			alertDialogBuilder.setTitle("خطأ");
	 
			// set dialog message
			String msg = "لم يتم تحميل اللغز جرب مرة اخرى لاحقا";
			
			alertDialogBuilder
				.setMessage(msg)
			  .setCancelable(false)
			  .setPositiveButton("حسنا",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    }
			  })
			;
		 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	private void showExplainDailyDialog() {
		// The counter is incremented each time the dialog is shown, so it appears while the stored
		// count is below 2. From a stored 0, that means the first two visits.
		if (SharedPrefUtils.getIntValue(this, "dailyHints", "helpCount")<2) {
			SharedPrefUtils.incIntValue(this, "dailyHints", "helpCount");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			
			// set title
			alertDialogBuilder.setTitle("اللغز اليومي");
	 
			// set dialog message
			String msg = "في كل يوم يعرض لغز جديد دون الحاجة لتحديث!\n" +
					"فقط اضغط على لغز اليوم لتحميله.\n"+
					"اللغز يعرض لثلاثة ايام ثم يختفي للابد!\n"+
					"تأكد من أن توقيت الجهاز مضبوط حتى لا تفوت اي لغز";
			
			alertDialogBuilder
				.setMessage(msg)
			  .setCancelable(false)
			  .setPositiveButton("حسنا",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    }
			  })
			;
		 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	private void reportDailyDownload(String action, String date) {
		AppTracker.sendEvent("daily", date, action);
	}
	
	/**
	 * Slot 1 gets one locked-message wording; any other slot gets a second wording, since slot 2
	 * depends on two earlier puzzles.
	 */
	private void showLevelLockedDialog(int index) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set title
		alertDialogBuilder.setTitle("المرحلة مغلقة");

		// set dialog message
		String msgBody = "هذه المرحلة مغلقة عليك حل لغز" + (index==1?" اليوم":" الأمس واليوم") + " أولاً";
		
		alertDialogBuilder
			.setMessage(msgBody)
			  .setNegativeButton("موافق",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {			
				}
			  });
		 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
	private void showAllLevelsAreBlock() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	
		// set title
		alertDialogBuilder.setTitle("خطأ في توقيت الجهاز");
		AppTracker.sendEvent("daily", "error", "allPuzzlesClosed");
		// set dialog message
		String msgBody = "اضبط ساعة جهازك ثم عد للعبة";
		
		alertDialogBuilder
			.setMessage(msgBody)
			  .setNegativeButton("حسنا",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {			
				}
			  });
		 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();	
	}
	
	/**
	 * Requires both the remote flag "AwardForDaily" and at least three recorded downloads.
	 */
	private boolean awardDaily() {
		return ContainerUtils.getBoolean("AwardForDaily", false) && 
				SharedPrefUtils.getIntValue(this, "dailyHints", "numOfDownloaded")>=3;
	}
	
	private void showAllLevelsAreSolved() {
		if (!paused) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
			// set title
			alertDialogBuilder.setTitle("مذهل!!");
			AppTracker.sendEvent("daily", "solvedALL", null);
			// set dialog message
			boolean awardDaily = awardDaily();
			String msgBody = "قمت بحل جميع الالغاز لليوم.\n غداً سيكون لغز جديد";
			// An award grants one help and resets the download counter to 0, so another three
			// downloads are needed before the next award.
			if (awardDaily) {
				msgBody += "\nحصلت على مساعدة";
				appObj().hintManager.incHelp(1);
				SharedPrefUtils.setIntValue(this, "dailyHints", "numOfDownloaded", 0);
			}
			alertDialogBuilder.setMessage(msgBody)
				.setNegativeButton("نراك غداً", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {			
					}
				});
		 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}	
	}

}
