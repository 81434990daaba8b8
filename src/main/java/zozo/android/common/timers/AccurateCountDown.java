/*
 * Runs a countdown on Android's CountDownTimer that can be paused, resumed and extended, tracking
 * time left and time passed. resume() throws away any running timer and builds a new one from the
 * stored remaining time. That timer's tick and finish callbacks write the remaining time back and
 * forward to the listener, if one is set. pause() only cancels and drops the timer.
 */
package zozo.android.common.timers;

import android.os.CountDownTimer;
import android.util.Log;

public class AccurateCountDown {

	private long millisUntilFinished;
	private long totalMillis; 
	
	private CountDownTimer counter;
	private final long tickInterval;
	private CountDownListener listener;
	/**
	 * The duration given to the constructor; addTime never changes it, unlike totalMillis.
	 */
	private final long startTime;
	
	public interface CountDownListener {
		public void tick(long millisUntilFinish);
		public void elapsed();
	}

	public AccurateCountDown(long millisInFuture, long tickInterval) {
		this.millisUntilFinished = millisInFuture;
		this.totalMillis = millisUntilFinished;
		this.startTime  = millisInFuture;
		this.tickInterval = tickInterval;
	}

	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds to both remaining and total, so passed() stays the same; a timer already running was
	 * built from the old remaining value.
	 */
	public void addTime(long millisInFuture) {
		this.millisUntilFinished += millisInFuture;
		this.totalMillis += millisInFuture;
	}
	
	
	public void resume() {
		if (counter != null) {
			// Cancelling first keeps a single CountDownTimer feeding the listener when resume() is
			// called twice.
			counter.cancel();
		}
		
		if (millisUntilFinished == 0) {
			Log.w("AccurateCountDown", "Resume counter with zero Time!!!!");
		}
		
		counter = new CountDownTimer(millisUntilFinished, tickInterval) {

			public void onTick(long millisUntilFinished) {
				// Remaining time changes only on ticks and at the finish, so after pause() a resume
				// restarts from the last tick.
				AccurateCountDown.this.millisUntilFinished = millisUntilFinished;
				if (listener != null) {listener.tick(millisUntilFinished);}
			}

			public void onFinish() {
				AccurateCountDown.this.millisUntilFinished = 0;
				if (listener != null) { listener.elapsed(); }
			}

		};
		counter.start();
	}

	public void pause() {
		if (counter != null) {
			counter.cancel();
			counter = null;
		}
	}
	
	public void cancel() {
		pause();
		listener = null;
	}

	public long remaining() {
		return millisUntilFinished;
	}
	
	
	public long passed() {
		return totalMillis - millisUntilFinished;
	}
	
	public static String format(long ms) {
		// Seconds with one decimal, e.g. 1500 ms gives 1.5, written with the default locale's
		// decimal separator.
		return String.format("%.1f", ms * 1.0 / 1000);
	}
	
	public long getStartTime() {
		return startTime;
	}
	
}
