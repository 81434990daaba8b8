/*
 * Shows a fixed series of help tips in a TextView for the tutorial levels, fading each tip out
 * before the next fades in. The constructor builds the tip list from the level id and the
 * daily-puzzle flag. It loads the animations, sets the index to -1 and creates the Handler only
 * when that list is non-empty, so the other methods depend on hasMessage() being checked first.
 * Each tip advances when showNextMessage is called or, for tips with a timeout, when the Handler
 * calls it.
 */
package zozo.android.lostword;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HelpToolTip {


	/**
	 * A tip's text and how many milliseconds it stays before advancing by itself; a timeout of 0
	 * waits for an explicit showNextMessage call.
	 */
	private static class TipMessage{
		public TipMessage(String message, long timeout) {
			this.text = message;
			this.timeout = timeout;
		}
		public TipMessage(String message) {
			this.text = message;
			this.timeout = 0;
		}
		String text;
		long timeout;
		
	}
	
	List<TipMessage> messages;
	private final TextView textView;
	private final Context ctxt;
	private Animation inAnim;
	private Animation outAnim;
	private int curMessageIndex;
	
	Handler handler;
	public HelpToolTip(Context ctxt, TextView tv, int levelId, boolean dailyPuz){
		this.ctxt = ctxt;
		this.textView = tv;
		this.messages = fillMessages(levelId, dailyPuz);
		if (hasMessage()){
			inAnim = AnimationUtils.loadAnimation(ctxt, R.anim.show_up);
			outAnim = AnimationUtils.loadAnimation(ctxt, R.anim.go_away);
			curMessageIndex = -1;
			handler = new Handler();
		}
	}

	public void showNextMessage() {
		
		if (!hasMessage()){
			textView.setVisibility(View.GONE);
		}
		else {
			// Once a tip has been shown, advancing plays the exit animation, and the index grows
			// only in its end callback, so the next tip appears after the old one has left.
			if (curMessageIndex >= 0){
				hideCurrentMessage();
			}
			else {
				curMessageIndex++;
				showMessage(curMessageIndex);
			}
		}
	}

	private void hideCurrentMessage() {
		outAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				curMessageIndex++;
				showMessage(curMessageIndex);
			}
		});
		textView.startAnimation(outAnim);
		
	}

	private void showMessage(int index) {
		TipMessage msg = getMessage(index);
		if (msg == null){
			textView.setVisibility(View.GONE);
		}
		else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg.text);
			textView.startAnimation(inAnim);
			// The delay includes the entrance animation: a 2000 ms tip with a 500 ms show-up
			// animation advances 2500 ms after it starts.
			if (msg.timeout > 0)
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showNextMessage();
					}
				}, msg.timeout + inAnim.getDuration());
			
		}
	}

	private TipMessage getMessage(int index) {
		if (index >= messages.size())
			return null;
		return messages.get(index);
	}

	/**
	 * Only non-daily levels 0 and 1 get tips, three and five of them; any other level, and every
	 * daily puzzle, gets an empty list.
	 */
	private static List<TipMessage> fillMessages(int levelId, boolean isDailyPuz) {
		List<TipMessage> msgs = new ArrayList<TipMessage>();
		if (!isDailyPuz){
			if (levelId == 0){
				msgs.add(new TipMessage("هذه المرحلة عبارة عن تمرين.." ,2000));
				msgs.add(new TipMessage("جد كلمة لغز ثم قم بتعليمها عن طريق تمرير اصبعك على الحروف."));
				msgs.add(new TipMessage("الان عليك كتابة كلمة السر. اضغط على الاحرف بالترتبيب لتكتب كلمة رائع. يمكنك الضغط على علامة X للبدا من جديد."));
			}
			else if (levelId == 1){
				msgs.add(new TipMessage("عليك ايجاد الكلمات اسفل اللوحة - ليس بالضرورة حسب الترتيب"));
				msgs.add(new TipMessage("الكلمات قد تكون عمودية أفقية أو قطرية بخطوط مستقيمة بكل الاتجاهات يمين/يسار أعلى/أسفل"));
				msgs.add(new TipMessage("كل حرف على اللوحة يمكن استعماله مرة واحدة فقط"));
				msgs.add(new TipMessage("يمكن للخطوط أن تتقاطع"));
				msgs.add(new TipMessage("اسفل اللوحة رمز للكلمة السرية.اضغط على الحروف المتبقية لبناء كلمة السر\nاذا احتجت مساعدة اضغط على المصباح في الأعلى"));

			}
			
		}
		return msgs;
	}

	public boolean hasMessage() {
		return messages.size() > 0;
	}

}
