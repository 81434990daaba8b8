/*
 * Plays one animation resource on each view of an array in turn, starting the next only when the
 * previous one ends, then notifies an optional listener. go() starts on views[current] and calls
 * itself again from the end callback with the same resource id, loading a fresh Animation for each
 * view.
 */
package zozo.android.common.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SequentialAnimator {
	Context context; 
	/**
	 * Index of the view now animating; it is never reset, so one instance runs through the array
	 * once, and an empty array fails at the first go().
	 */
	int current;
	View[] views;
	Listener listener;
	
	
	public interface Listener {
		public void onAnimationCompleted();
	}
	
	public SequentialAnimator(Context context, View[] views) {
		this(context, views, null);
	}
	
	public SequentialAnimator(Context context, View[] views, Listener listener) {
		this.context = context;
		this.current = 0;
		this.views = views;
		this.listener = listener;
	}
	
	
	public void go(final int animationId) {
		final Animation anime = AnimationUtils.loadAnimation(context, animationId);
		
		views[current].startAnimation(anime);
		
		anime.setAnimationListener(
			new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.i("xxx", "start " + current);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Each view is made visible when its own animation ends, so views hidden
					// beforehand appear one by one.
					views[current].setVisibility(View.VISIBLE);

					current++;
					if (current < views.length) {
						go(animationId);
					} else if (listener != null) {
						listener.onAnimationCompleted();
					}
				}
			}
		);
		
	}
	
}
