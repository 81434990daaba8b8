/*
 * Wraps Facebook SDK session calls for the game: it checks whether the active session holds the
 * publish_actions permission, asks for it through a confirm dialog or a permission request, posts
 * scores and photos, and opens share, feed and app-request dialogs. Most methods read the shared
 * Session.getActiveSession() rather than receiving a session, so an open session must exist before
 * posting. When that session lacks publish_actions, postScoreToFB routes to the permission dialog
 * instead of posting. Failed requests go to handleError, which picks a message and a button action
 * by error category. User choices and failures are reported as analytics events through
 * FbBehavior.
 */
package zozo.android.lostword.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.lostword.AppTracker;

public class FacebookUtils
{
	private static final String TAG = "FacebookUtils";
	/**
	 * Mobile web address opened by the AUTHENTICATION_RETRY button in handleError.
	 */
	private static final Uri M_FACEBOOK_URL = Uri
			.parse("http://m.facebook.com");
	/**
	 * Permission set that publishPassStory requires; it is checked with isSubsetOf against the
	 * permissions the session has been granted.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	public static final String PENDING_PUBLISH_KEY = "save_key_pending_publish";
	public static final String PENDING_PASS_PUBLISH_KEY = "save_key_pending_pass_publish";
	public static boolean publishPendingReauthorization = false;
	/**
	 * Set by publishPassStory when it has to ask for permission, so a later caller can tell a pass
	 * story is waiting; this class only ever sets it to true.
	 */
	static boolean pendingPassPublishReauthorization = false;
	public static final String APP_NAMESPACE = "zozo_lostword";
	protected static boolean pendingPublishImage = false;

	// ####################FB PUBLISH SCORE##########################
	public static final int AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE = 103;

	/**
	 * Asks the active session for publish_actions with friends as the default audience. The result
	 * returns to act under AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE, so the activity can tell
	 * this request apart. Does nothing when there is no active session.
	 */
	public static void requestPublishPermissions(final Activity act)
	{
		Log.d(TAG, "Requesting publish permissions.");
		Session session = Session.getActiveSession();
		if (session != null)
		{
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					act, Arrays
							.asList("publish_actions")
					).setDefaultAudience(SessionDefaultAudience.FRIENDS)
							.setRequestCode(
									AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	/**
	 * Shows a confirm dialog before requesting publish permission. Accepting starts the request
	 * and resets the RefuseScoreCount counter under FacebookData to 0. Declining increments that
	 * counter and finishes act, which closes the caller's activity. Each outcome is also sent as
	 * an askPermission event.
	 */
	public static void askForPublishActionsForScores(final Activity act)
	{
		FbBehavior(act, "askPermission", "shown");
		new AlertDialog.Builder( act )
		.setPositiveButton( "موافق", new DialogInterface.OnClickListener()
	{
		public void onClick( DialogInterface dialog, int id )
		{
			FacebookUtils.requestPublishPermissions( act );
			SharedPrefUtils.setIntValue(act.getApplicationContext(), "FacebookData", "RefuseScoreCount", 0);
			FacebookUtils.FbBehavior( act, "askPermission", "accepted" );
			
		}
	} )
	.setNegativeButton( "الغاء", new DialogInterface.OnClickListener()
	{
		public void onClick( DialogInterface dialog, int id )
		{
			SharedPrefUtils.incIntValue(act.getApplicationContext(), "FacebookData", "RefuseScoreCount");
			FacebookUtils.FbBehavior( act, "askPermission", "refused" );
			act.finish();
		}
	} )
	.setTitle( "احفظ تقدمك" )
	.setMessage( "هل تريد حفظ تقدمك على الفيسبوك؟" )
	.show();
	}

	/**
	 * postScore 
	 * @param act
	 * @param score
	 * @param callback
	 */
	public static void postScoreToFB(Activity act, int score,Request.Callback callback)
	{
		Log.i(TAG, "postScoreToFB:"+score);
		Session session = Session.getActiveSession();
		// With no open session nothing happens, and callback is never called.
		if (session != null && session.isOpened())
		{
			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// Without publish_actions the score is not queued: the user is asked for permission
			// and the post has to be triggered again afterwards.
			if (!permissions.contains("publish_actions"))
			{
				askForPublishActionsForScores(act);
			} else
			{
				postRequest( act, score, callback );
				
			}
		}
	}
	/**
	 * POST SCORE ! 
	 */
	public static void postRequest( Activity act, int score, Request.Callback callback )
	{
		Log.i(TAG, "postRequest:"+score);
		// A score of 0 or below sends nothing and never invokes callback.
		if(score>0)			// only positive scores are posted
		{
			Bundle fbParams = new Bundle();
			fbParams.putString( "score", "" + score );
			// Posts to the me/scores graph path with the score as a string parameter, so 250
			// becomes "250". The batch runs asynchronously and callback receives the Response.
			Request scoreRequest = new Request( Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST,callback);
			Request.executeBatchAsync( scoreRequest );
				
		}
	}

	/**
	 * Turns a failed request into a one-button dialog. A null error is shown as a connection
	 * failure; otherwise the error category picks the message and what the OK button does.
	 * scoresPublishError matters only for PERMISSION: true shows an explanation with a button that
	 * re-requests permission, while false requests permission at once and sets no message.
	 */
	public static void handleError( final Activity act,
			FacebookRequestError error, boolean canCancel,
			boolean scoresPublishError )
	{
		Log.d(TAG, "handleError: "+(error != null ? error.getErrorMessage() : null));
		String dialogBody = null;
		DialogInterface.OnClickListener btnOnClickListener = null;
		if (error == null)
		{
			dialogBody = "خطأ في الاتصال";
		} else
		{
			switch (error.getCategory())
			{
			case AUTHENTICATION_RETRY:

				final String userAction = (error.shouldNotifyUser()) ? ""
						: act.getString( error.getUserActionMessageId() );
				dialogBody = "تعذّر الاتصال. حاول مرة أخرى";

				// The retry button opens the mobile Facebook site in a browser.
				btnOnClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialogInterface,
							int i )
					{
						Intent intent = new Intent( Intent.ACTION_VIEW,
								M_FACEBOOK_URL );
						act.startActivity( intent );
					}
				};
				break;

			case AUTHENTICATION_REOPEN_SESSION:
				dialogBody = "خطأ حاول مرة أخرى";
				// The button closes the session and clears its stored token, so the next login
				// starts from scratch.
				btnOnClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialogInterface,
							int i )
					{
						Session session = Session.getActiveSession();
						if (session != null && !session.isClosed())
						{
							session.closeAndClearTokenInformation();
						}
					}
				};
				break;

			case PERMISSION:
				if (scoresPublishError)
				{
					dialogBody = "نحتاج الاذن لحفظ نتيجتك على الفيسبوك";
				} else
				{
					requestPublishPermissions( act );
			
				}
				btnOnClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialogInterface,
							int i )
					{
						requestPublishPermissions( act );
					}
				};

				break;

			case SERVER:
			case THROTTLING:

				// Server and throttling errors share one retry message, and their button only
				// dismisses the dialog.
				dialogBody = "تعذّر الاتصال, حاول مرة أخرى";
				break;

			case BAD_REQUEST:

				// Shows the server's own message text.
				dialogBody = error.getErrorMessage();
				break;

			case CLIENT:

				dialogBody = "خطأ, حاول مرة أخرى";
				break;

			default:
				// An unknown issue occurred
				dialogBody = "خطأ, حاول مرة أخرى" + error.getErrorMessage();
				break;
			}

		}

		// dialogBody stays null in the PERMISSION case with scoresPublishError false, or when a
		// BAD_REQUEST carries no message; then no dialog is shown and no event is sent.
		if (dialogBody != null)
		{

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( act )
					.setPositiveButton( "حسناً", btnOnClickListener )
					.setMessage( dialogBody )
					.setTitle( "فيسبوك" );

			alertDialogBuilder.show();
			FbBehavior( act, "operationFail", dialogBody );
		}
	}

	/**
	 * True only for an open active session that already holds publish_actions.
	 */
	public static boolean canPublish()
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			if (!permissions.contains("publish_actions"))
			{
				return false;
			} else
			{
				return true;

			}

		}
		return false;
	}
	
	/**
	 * Not the inverse of canPublish: with no open session both return false, so this is true only
	 * when a session is open but lacks publish_actions.
	 */
	public static boolean needPublishPermission()
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			if (!permissions.contains("publish_actions"))
			{
				return true;
			} else
			{
				return false;

			}

		}
		return false;
	}

	/**
	 * Returns true for an empty subset, and false at the first element the superset lacks.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
	{
		for (String string : subset)
		{
			if (!superset.contains(string))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts a games.passes action once PERMISSIONS has been granted. When it is missing, the
	 * method sets pendingPassPublishReauthorization, starts a permission request and returns
	 * without posting, so the post has to be retried after the grant arrives. The response is only
	 * logged.
	 */
	public static void publishPassStory(final Activity act)
	{
		Session session = Session.getActiveSession();

		if (session != null)
		{

			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions))
			{
				Log.i("xxxx", "need permission");
				pendingPassPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(act, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			} else
			{
				Log.i("xxxx", "has permission");
			}

			Bundle params = new Bundle();
			params.putInt("score", 42);
			params.putString("passed_users", "Some Arbitrary String");
			params.putString("game", "http://samples.ogp.me/163382137069945");
			Request request = new Request(Session.getActiveSession(), "/me/games.passes", params, HttpMethod.POST, new Request.Callback()
			{
				public void onCompleted(Response response)
				{
					Log.e("xxx", response.toString());
				}
			});
			request.executeAsync();
		}
	}

	/**
	 * Draws the view into a bitmap sized by its layout params.
	 */
	public static Bitmap loadBitmapFromView2(View v)
	{
		// The size comes from layout params, so params of MATCH_PARENT or WRAP_CONTENT give
		// negative sizes, and createBitmap then throws.
		Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	/**
	 * Renders the view at its current size over its background, or over white when it has none. A
	 * view that is not yet laid out has a width or height of 0, so createBitmap throws
	 * IllegalArgumentException and the method returns null.
	 */
	public static Bitmap loadBitmapFromView(View view)
	{
		Bitmap returnedBitmap = null;
		try
		{
			// Define a bitmap with the same size as the view
			returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			// Bind a canvas to it
			Canvas canvas = new Canvas(returnedBitmap);
			// Get the view's background
			Drawable bgDrawable = view.getBackground();
			if (bgDrawable != null)
			{
				// has background drawable, then draw it on the canvas
				bgDrawable.draw(canvas);
			} else
			{
				// does not have background drawable, then draw white
				// background on the canvas
				canvas.drawColor(Color.WHITE);
			}
			// draw the view on the canvas
			view.draw(canvas);
		} catch (IllegalArgumentException e)
		{
		}
		return returnedBitmap;
	}

	// Saves the image to the media store and returns its Uri, or null when the insert fails
	public static Uri getImageUri(Context inContext, Bitmap inImage)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Stores the bitmap in the media store under the title "Title" with no description;
		// insertImage returns the content path as a string.
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	/**
	 * Opens the native photo share dialog with the single image, and does nothing when the
	 * installed app cannot present it. Tracking the pending call on uiHelper lets that helper
	 * match the dialog's result when it comes back to the activity.
	 */
	public static void publishImage(final FragmentActivity activity, Bitmap image, final UiLifecycleHelper uiHelper)
	{
		if (FacebookDialog.canPresentShareDialog(activity.getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
		{
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			bitmaps.add(image);
			FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(activity).addPhotos(bitmaps).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		}
	}

	/**
	 * Uploads bmp to the active session's photos with caption added as the message parameter. The
	 * upload request's own parameters are read, extended and set back, so the image stays
	 * included.
	 */
	public static void uploadPhoto(final Activity act, Bitmap bmp, String caption, Request.Callback callback)
	{
		Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), bmp, callback);
		Bundle params = request.getParameters();
		params.putString("message", caption);
		request.setParameters(params);
		Request.executeBatchAsync(request);
	}

	/**
	 * Opens the app-request web dialog with a fixed invite message. A request id in the result
	 * counts as success, shows the sent toast and logs an inviteFriends event. No id and
	 * FacebookOperationCanceledException both show the cancel toast, and any other error shows the
	 * connection toast.
	 */
	public static void sendRequestDialog(final Activity act)
	{
		Bundle params = new Bundle();
		String msg = "لا تفوت المتعة وانضم للعبة كلمة السر";
		params.putString("message", msg);
		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(act, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener()
		{

			@Override
			public void onComplete(Bundle values, FacebookException error)
			{
				if (error != null)
				{
					if (error instanceof FacebookOperationCanceledException)
					{
						Toast.makeText(act.getApplicationContext(), "تم الالغاء", Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(act.getApplicationContext(), "تعذّر الاتصال", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					final String requestId = values.getString("request");
					if (requestId != null)
					{
						Toast.makeText(act.getApplicationContext(), "تم الارسال", Toast.LENGTH_SHORT).show();
						FacebookUtils.FbBehavior(act, "inviteFriends", "completed");
					} else
					{
						Toast.makeText(act.getApplicationContext(), "تم الالغاء", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}).build();
		requestsDialog.show();
	}

	public static String fbShareMessage;

	public static void shareDialogLink(Activity act, String message, final UiLifecycleHelper uiHelper)
	{
		// message is used as the link URL of the share, not as its text; name, caption and
		// description are fixed strings.
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(act).setLink(message).setName("name").setCaption("caption").setDescription("description")
				.setPicture("http://i.imgur.com/bPUNY9I.png").build();
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	/**
	 * Publish Feed
	 */
	public static void feedDialog(final Activity act, final UiLifecycleHelper uiHelper)
	{
		String name = "Name", caption = "Caption",
				description = "I just smashed 100 friends! Can you beat my score?",
				link = "http://play.google.com/store/apps/details?id=zozo.android.lostword", picture = "http://i.imgur.com/dorH9hp.png";

		if (FacebookDialog.canPresentShareDialog(act, FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
		{
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(act).setLink(link).setName(name).setCaption(caption)
					.setPicture(picture).build();

			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else
		{
			// there is no native app installed
			// that can handle a sharing action, so we need to implement an
			// alternative
			// like the WebDialog based sharing shown below.
			Bundle params = new Bundle();
			params.putString("link", link);
			params.putString("name", name);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("picture", picture);
			showDialogWithoutNotificationBar(act, "feed", params, null);
		}
	}

	/**
	 * Builds a web dialog for any dialog action and sets FLAG_FULLSCREEN on its window before
	 * show, which hides the status bar while the dialog is open. callback may be null, as
	 * feedDialog passes it.
	 */
	public static void showDialogWithoutNotificationBar(Activity act, String action, Bundle params, final WebDialog.OnCompleteListener callback)
	{
		WebDialog dialog = new WebDialog.Builder(act, Session.getActiveSession(), action, params).setOnCompleteListener(callback).build();
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}
	
	/**
	 * Logs the Facebook key hash of the app's signing certificates.
	 * @param context
	 * @throws Exception
	 */
	public static void generateHashKeyForFacebook(Context context) throws Exception
	{
		Log.d("xxx", "generateHashKeyForFacebook");
		try
		{
			// Reads the signatures of the package named here, not those of context's own package.
			PackageInfo info = context.getPackageManager().getPackageInfo("zozo.android.lostword", PackageManager.GET_SIGNATURES);
			if (info == null)
				Toast.makeText(context.getApplicationContext(), "Invalid Package Name / Package not found", Toast.LENGTH_LONG).show();
			else
			{
				for (Signature signature : info.signatures)
				{
					// Each signing certificate yields one log line: the SHA-1 digest of its bytes,
					// Base64 encoded, which is the key hash format Facebook app settings expect.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.d("xxx", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback pair for loading a score list: it receives either the players or the request error.
	 */
	public interface FetchScoresListener
	{
		public void onScoresLoaded(List<Player> players);
		public void onError(FacebookRequestError error);
	}
	
	/**
	 * Sends an analytics event in category FB, passing button and subType through unchanged; a
	 * null act suppresses the event.
	 */
	public static void FbBehavior(Activity act, String button, String subType)
	{
		if (act != null)
			AppTracker.sendEvent("FB", button, subType);
	}
}
