package sharing;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a post through one app, named by its package.
 */
public class NewIntentShare {

	/**
	 * Returns false when no activity of that package takes the post.
	 */
	public static boolean sendPost(Post post, Context ctx, String packageName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.setPackage(packageName);
		share.putExtra(Intent.EXTRA_SUBJECT, post.subject);
		share.putExtra(Intent.EXTRA_TEXT, post.body + "\n" + post.link);
		if (ctx.getPackageManager().queryIntentActivities(share, 0).isEmpty())
			return false;
		ctx.startActivity(share);
		return true;
	}
}
