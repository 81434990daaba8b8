package zozo.android.lostword;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import zozo.android.common.promotion.PromotionTracker;
import zozo.android.daily.DailyStatus;
import zozo.android.lostword.model.Typefaces;

/**
 * The application object: loads the container, then makes the members every screen reads.
 */
public class AppObject extends Application {
	static final String GAME_STATUS_FILE = "gameStatus";
	private static final String DAILY_STATUS_FILE = "dailyStatus";
	// Full-screen ads wait until the player has solved this many levels.
	private static final int ENGAGED_MIN_SOLVED = 3;

	public enum AdPlacement {
		GAME_FINSIH
	}

	public Typeface headerTf;
	public PuzzleDb puzzleDb;
	public GameStatus gameStatus;
	public DailyStatus dailyStatus;
	public HintManager hintManager;
	public PromotionTracker promotionTracker;
	public AdNetworkChartboost chartboostAd;
	public AdMarvelNetwork adMarvel;
	public VideoAdHelper videoAdHelper;
	public SponsorManager sponsorManager;
	public boolean newLevelSolved, backFromGame;
	private boolean mainActivityCreated;

	@Override
	public void onCreate() {
		super.onCreate();
		// The container comes first: DailyUtils reads dailyPath once, when the class loads.
		ContainerUtils.refresh(this);
		puzzleDb = new PuzzleDb(this);
		gameStatus = GameStatus.fromFile(this, GAME_STATUS_FILE, puzzleDb.getPuzzles().get(0).getId());
		dailyStatus = DailyStatus.fromFile(this, DAILY_STATUS_FILE);
		hintManager = new HintManager(this);
		promotionTracker = new PromotionTracker(this);
		chartboostAd = new AdNetworkChartboost(this);
		adMarvel = new AdMarvelNetwork();
		videoAdHelper = new VideoAdHelper(this, hintManager);
		sponsorManager = new SponsorManager(this);
		headerTf = Typefaces.get(this, "fonts/BArabics.ttf");
	}

	public void configureVideoNetworks(Activity act) {
		chartboostAd.setActivity(act);
		videoAdHelper.setActivity(act);
	}

	/**
	 * An activity started while ActivityMain was never created in this process (e.g. restored
	 * after the process was killed) goes back to ActivityMain and finishes.
	 */
	public boolean startAtMainActivity(Activity act) {
		if (mainActivityCreated)
			return false;
		act.startActivity(new Intent(act, ActivityMain.class));
		act.finish();
		return true;
	}

	public void mainActivityCreated() {
		mainActivityCreated = true;
	}

	public boolean isTablet(WindowManager wm) {
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int smallestPx = Math.min(metrics.widthPixels, metrics.heightPixels);
		return smallestPx / metrics.density >= 600;
	}

	public boolean engagedPlayer() {
		return gameStatus.getNumOfSolved() >= ENGAGED_MIN_SOLVED;
	}

	public static void sendEvent(Context ctx, String category, String action, String label) {
		AppTracker.sendEvent(category, action, label);
	}

	public static String getMarvelAdId(AdPlacement placement, boolean tablet) {
		switch (placement) {
		case GAME_FINSIH:
		default:
			return tablet ? "YOUR_ADMARVEL_TABLET_ZONE_ID" : "YOUR_ADMARVEL_PHONE_ZONE_ID";
		}
	}
}
