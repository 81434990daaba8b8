/*
 * Builds the free-hints offer dialog from dialog_gain_coins. The values stored by the setters are
 * bound to the title, the message and the two buttons when the view is created.
 */
package zozo.android.lostword;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Free hints offer. The setters are called after show(), before the view exists, so their
 * values are kept and bound in onCreateView.
 */
public class DialogFreeCoinsProposal extends DialogFragment {
	private String title;
	private String message;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar is removed before the content is inflated, since a window feature can't be
		// requested once the content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_gain_coins, container, false);
		((TextView) v.findViewById(R.id.title)).setText(title);
		((TextView) v.findViewById(R.id.message)).setText(message);
		// A listener left unset is null, so that button does nothing when tapped.
		v.findViewById(R.id.okButton).setOnClickListener(okListener);
		v.findViewById(R.id.cancelButton).setOnClickListener(cancelListener);
		return v;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOnOkClickListener(View.OnClickListener listener) {
		okListener = listener;
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
}
