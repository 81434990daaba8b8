/*
 * Shows the puzzle levels split into consecutive groups of GROUP_SIZE, plus a daily-puzzle group
 * appended at the end, and opens the chosen group's activity. Every onResume rebuilds the group
 * list from the solved-puzzle count and the puzzle database, then compares the number of open
 * groups with a count stored in shared preferences to announce a newly opened group. The rebuilt
 * list is bound to a fresh adapter and scrolled toward the newest open group after a delay. Ad and
 * analytics SDKs are started, paused, resumed and stopped alongside the activity lifecycle.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.List;

import zozo.android.common.publishing.HouseAdView;
import zozo.android.common.utils.SharedPrefUtils;

public class ActivityGroupChooser extends Activity {
	private static final String DAILY_GROUP_NAME = "الغاز يومية";
	/**
	 * Levels per group, used both to size the group count and to compute each group's inclusive
	 * level range.
	 */
	final int GROUP_SIZE = 20;
    static final String TAG = "ActivityGroupChooser";
	List<LevelsGroup> groups;
	ListView groupsList;
	AdapterGroupList groupsAdapter;
	String[] groupsNames;
	AppObject appObj;
	private HouseAdView houseAdView;
	private int numGroups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chooser);
		appObj = (AppObject) getApplication();
		appObj.configureVideoNetworks(this);
		// When this returns true, onCreate stops before any view or listener is set up.
		if (appObj.startAtMainActivity(this)) {
			return;
		}
		((TextView) findViewById(R.id.header)).setTypeface(appObj.headerTf,
				Typeface.NORMAL);
		((TextView) findViewById(R.id.header)).setText(getResources().getString(
				R.string.groups));

		houseAdView = (HouseAdView) findViewById(R.id.houseAd);
		groupsList = (ListView) findViewById(R.id.groupsList);
		groupsNames = getResources().getStringArray(R.array.groups_array);
		groups = new ArrayList<LevelsGroup>();
		groupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes groups directly, so the list rows must stay in the same
				// order as the groups list built by initGroups.
				LevelsGroup group = groups.get(position);
				boolean skipCheck = false;
				if (!skipCheck && !group.isOpen()) {
					showGroupLockedDialog();
				} else {

					// The daily group is recognised only by its name, so a regular group must not
					// share DAILY_GROUP_NAME.
					if(group.name.equals(DAILY_GROUP_NAME)) {
						Intent i = new Intent(getApplicationContext(),
								 ActivityDailyPuzzle.class);
						startActivity(i);
					}
					else {
						Intent i = new Intent(getApplicationContext(),
								 ActivityLevelChooser.class);
						// The receiving activity gets the inclusive level range and the group's
						// name through these extras.
						i.putExtra("startLevel", group.startLevel);
						i.putExtra("lastLevel", group.lastLevel);
						i.putExtra("levelName", group.name);
						startActivity(i);						
					}

				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdColony.pause();
		Chartboost.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdColony.resume(this);
		Chartboost.onResume(this);
		// Groups are rebuilt on every resume so that levels solved in other screens change the
		// open state and the solved counts.
		final int numOfOpened = initGroups();
		showDialogNewLevelOpened(numOfOpened);
		groupsAdapter = new AdapterGroupList(ActivityGroupChooser.this,
				R.layout.list_row_group, groups);
		groupsList.setAdapter(groupsAdapter);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list holds numGroups regular rows plus the daily row. For example, with 3
				// groups and 1 open this scrolls to row 1, the first locked group. With all 3 open
				// it scrolls to row 2, the last regular group.
				int scrollPosition = (numOfOpened < numGroups-1) ? numOfOpened: numOfOpened -1;
				groupsList.smoothScrollToPosition(scrollPosition);
			}
		}, 1000);

		houseAdView.show(HouseAdView.getHouseBannerURL());
		showUpdateDialog();
	}

	/**
	 * Returns how many regular groups are open; the daily group is not counted. For 45 puzzles and
	 * 25 solved there are ceil(45/20)=3 groups covering 0-19, 20-39 and 40-44. Their solved counts
	 * are 20, 5 and 0, groups 0 and 1 are open, and the method returns 2.
	 */
	private int initGroups() {
		int numOfOpenedGroups =0;
		groups.clear();
		int numOfSolvedLevels = appObj.gameStatus.getSolvedPuzzels().size();
		final int numLevels = appObj.puzzleDb.getPuzzles().size();
		numGroups = (int) Math
				.ceil(appObj.puzzleDb.getPuzzles().size() * 1.0 / GROUP_SIZE);
		for (int i = 0; i < numGroups; i++) {
			int groupLastLevel = Math.min((i + 1) * GROUP_SIZE - 1,
					numLevels - 1);
			int groupFirstLevel = i * GROUP_SIZE;
			int groupNumOfSolved = 0;
			if (numOfSolvedLevels < groupFirstLevel)
				groupNumOfSolved = 0;
			else if (numOfSolvedLevels > groupLastLevel)
				groupNumOfSolved = groupLastLevel - groupFirstLevel + 1;
			else
				groupNumOfSolved = numOfSolvedLevels - groupFirstLevel;

			// A group opens as soon as the solved count reaches its first level index, so progress
			// is measured by count and not by which puzzles were solved.
			boolean isOpen = numOfSolvedLevels >= groupFirstLevel;
			if(isOpen) numOfOpenedGroups++;
			LevelsGroup g = new LevelsGroup(groupFirstLevel, groupLastLevel,
					groupsNames[i], isOpen, groupNumOfSolved);
			groups.add(g);
		}
		// Add the daily puzzle group at the end of the groups
		int dailyActive = NetworkVariableUtils.read("dailyActive", 50);
		LevelsGroup dailyPuzzles = new LevelsGroup(0, 2, DAILY_GROUP_NAME,
				appObj.gameStatus.getSolvedPuzzels().size() >= dailyActive, 0);
		groups.add(dailyPuzzles);

		return numOfOpenedGroups;
	}

	private void showNewOpenedGroup(int openedGroup) {
		// openedGroup is a count, so index openedGroup-1 names the most recently opened group.
		if(openedGroup>=1) {
			CharSequence text = "تم فتح "
					+ groupsNames[openedGroup-1];
			Toast t = Toast.makeText(this, text, Toast.LENGTH_LONG);
			t.setGravity(android.view.Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	private void showDialogNewLevelOpened(int numOfOpened) {
		int openedDeclared = getNumOfOpenedGroup();
		// The stored count is only written when it rises, so the toast fires once for each newly
		// reached count.
		if (openedDeclared < numOfOpened) {
			showNewOpenedGroup(numOfOpened);
			SharedPrefUtils.setIntValue(getApplicationContext(), "groups2",
					"numOfOpened", numOfOpened);
		}
	}

	int getNumOfOpenedGroup() {
		return SharedPrefUtils.getIntValue(getApplicationContext(), "groups2",
				"numOfOpened");
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppTracker.sendScreen(TAG);
		Tapjoy.onActivityStart(this);
		ContainerUtils.refresh(this);
		Chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		Chartboost.onStop(this);
		Tapjoy.onActivityStop(this);
		super.onStop();
	}

	/**
	 * Holds one row's data. startLevel and lastLevel are both inclusive; for example 40..44 gives
	 * getNumOfLevels() = 5.
	 */
	static class LevelsGroup {
		int startLevel, lastLevel;
		String name;
		int numOfSolved;
		boolean isOpen;

		LevelsGroup(int start, int last, String name, boolean isOpen, int numOfSolved) {
			this.isOpen = isOpen;
			this.name = name;
			this.numOfSolved = numOfSolved;
			startLevel = start;
			lastLevel = last;
		}

		public int getNumOfLevels() {
			return lastLevel - startLevel + 1;
		}

		public boolean isOpen() {
			return isOpen;
		}
	}

	private void showGroupLockedDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("المجموعة مغلقة");
		String msgBody = "هذه المجموعة مغلقة عليك حل جميع الألغاز في المجموعة السابقة";
		alertDialogBuilder
				.setMessage(msgBody)
				.setNegativeButton("موافق", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	private void showUpdateDialog() {
		// The dialog is shown at most once: the counter is incremented before the solved-count
		// check. A player below 80 solved puzzles on that first check never sees it.
		int val = SharedPrefUtils.getIntValue(getApplicationContext(), "update",
				"updateGroups2");
		if (val <= 0) {
			SharedPrefUtils.incIntValue(getApplicationContext(), "update",
					"updateGroups2");

			if (appObj.gameStatus.getSolvedPuzzels().size() >= 80) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// set title
				alertDialogBuilder.setTitle("مجموعات اضافية!");

				// set dialog message
				String msg = "لا تنسى التمرير للاسفل لتجد المجموعات الجديدة";
				alertDialogBuilder.setMessage(msg).setCancelable(false)
						.setPositiveButton("تم", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

			}
		}
	}

}
