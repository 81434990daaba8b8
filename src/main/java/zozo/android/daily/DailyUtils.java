/*
 * Date helpers for the daily puzzles. RelativeDay turns a reference date into the display name and
 * download URL for that day, the day before, or two days before. File names are built from the
 * date, and diffInDays counts calendar days between two Calendars. checkConnection shows an error
 * dialog when the device is offline.
 */
package zozo.android.daily;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zozo.android.common.utils.NetworkConnectionDetector;
import zozo.android.common.utils.StdRandom;
import zozo.android.lostword.ContainerUtils;

public class DailyUtils {

	private static final String TAG = "DayilyUtils";
	public static final int NUM_OF_PUZZLES = 3;
	/**
	 * Base path that every puzzle URL starts with; it is resolved once, when the class is
	 * initialized.
	 */
	private static final String urlBase = ContainerUtils.getString("dailyPath", "https://daily.example/daily_auth/");

	static public enum RelativeDay {
		TODAY {
			@Override
			String getPresentiveName(Date today) {
				return "اليوم";
			}

			@Override
			String getUrl(Date today) {
				return urlBase + dateToFileName(today);
			}
		},
		YESTERDAY {
			@Override
			String getPresentiveName(Date today) {
				// Earlier days are shown by their short weekday name in the Arabic locale.
				return dateToDayName(getDateBefor(today, 1));
			}

			@Override
			String getUrl(Date today) {
				return urlBase + dateToFileName(getDateBefor(today, 1));
			}
		},
		BEFORE_YESTERDAY {
			@Override
			String getPresentiveName(Date today) {
				return dateToDayName(getDateBefor(today, 2));
			}

			@Override
			String getUrl(Date today) {
				return urlBase + dateToFileName(getDateBefor(today, 2));
			}
		};

		abstract String getPresentiveName(Date today);

		abstract String getUrl(Date today);
	}

	private static Date getDateBefor(Date date, int before) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add rolls over into the month and year; 1 January 2024 minus one day gives 31
		// December 2023.
		calendar.add(Calendar.DAY_OF_YEAR, -before);
		return calendar.getTime();
	}

	private static String dateToDayName(Date date) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", new Locale("ar"));
		return dayFormat.format(date);
	}

	public static String dateToFileName(Date date) {
		// Locale.US keeps the digits ASCII whatever the device locale; 5 March 2024 gives
		// puzzle_05_03_2024.txt.
		return "puzzle_" + new SimpleDateFormat("dd_MM_yyyy", Locale.US).format(date) + ".txt";
	}

	public static boolean checkConnection(Context ctx) {
		NetworkConnectionDetector ncd = new NetworkConnectionDetector(ctx);
		if (!ncd.isConnected()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

			// set title
			alertDialogBuilder.setTitle("خطأ!!");

			// set dialog message
			alertDialogBuilder.setMessage("لتحميل مرحلة جديدة عليك ان تكون متصل بالانترنت").setCancelable(false)
					.setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
			// The dialog is only shown, not waited on; the caller gets false at once.
			return false;
		}
		return true;
	}

	public static int diffInDays(Calendar startCal, Calendar endCal) {
		Log.i(TAG, "start:" + calendarToString(startCal));
		Log.i(TAG, "end:" + calendarToString(endCal));
		int startYear = startCal.get(Calendar.YEAR);
		int endYear = endCal.get(Calendar.YEAR);
		// The day-of-year difference is corrected by 365 per year crossed plus leap days. For
		// example, 31 December 2023 (day 365) to 1 January 2024 (day 1) gives 1 - 365 + 365 = 1,
		// with no leap day counted. 1 January 2024 to 1 January 2025 gives 0 + 365 + 1 = 366. The
		// result is negative when endCal is earlier.
		int diffInDays = endCal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR);
		if (startYear != endYear) {
			int yearsOffset = endYear - startYear;

			diffInDays += yearsOffset * 365;

			// one extra day for every leap year from the start year up to the year before the end year,
			// or one day less for every leap year from the end year up to the year before the start year
			diffInDays += getNumOfLeapYears(startYear, endYear - 1);
			diffInDays -= getNumOfLeapYears(endYear, startYear - 1);
		}

		Log.i(TAG, "diff: " + diffInDays);

		return diffInDays;
	}

	public static Calendar dateToCalendar(Date date) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		return instance;
	}

	public static String calendarToString(Calendar c) {
		SimpleDateFormat ft = new SimpleDateFormat("H:m:s dd-M-yyyy", Locale.getDefault());
		return ft.format(c.getTime());
	}

	private static int getNumOfLeapYears(int startYear, int endYear) {
		// Rounds startYear up and endYear down to multiples of four, then counts the steps of four
		// between them. For 2021 to 2032 this gives 2024 and 2032, so (8 / 4) + 1 = 3; every year
		// divisible by 4 is counted.
		int firstLeapAfterStart = ((startYear + 3) / 4) * 4;
		int lastLeapBeforeEnd = (endYear / 4) * 4;
		// An empty range, including endYear below startYear, gives 0.
		if (firstLeapAfterStart > lastLeapBeforeEnd) return 0;
		int diff = (lastLeapBeforeEnd - firstLeapAfterStart) / 4;
		return diff + 1;
	}

	/**
	 * Loop form of the same count, used by leapTest to check getNumOfLeapYears.
	 */
	private static int getNumOfLeapYearsByLoop(int startYear, int endYear) {
		int num = 0;
		for (int i = startYear; i <= endYear; i++) {
			if (i % 4 == 0) num++;
		}
		return num;
	}

	@SuppressWarnings("unused")
	private static void leapTest() {
		// Compares the formula with the loop over 1000 random ranges and logs each pair, at error
		// level when they differ.
		for (int i = 0; i < 1000; i++) {
			int start = StdRandom.uniform(0, 1000);
			int end = StdRandom.uniform(start + 1, 1100);
			int diff1 = getNumOfLeapYears(start, end);
			int diff2 = getNumOfLeapYearsByLoop(start, end);
			if (diff1 != diff2) Log.e(TAG, start + ":" + end + "==" + diff1 + ":" + diff2);
			else {
				Log.i(TAG, start + ":" + end + "==" + diff1 + ":" + diff2);
			}
		}
	}
}
