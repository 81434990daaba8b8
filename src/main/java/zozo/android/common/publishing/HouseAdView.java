/*
 * An ImageView that shows the house banner. It starts gone and becomes visible only after Picasso
 * has loaded an image into it.
 */
package zozo.android.common.publishing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import zozo.android.lostword.ContainerUtils;

/**
 * The house banner: hidden until its image has loaded from the given address.
 */
public class HouseAdView extends ImageView {

	public HouseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	/**
	 * The banner's address is read from the container key houseBannerUrl, with a built-in default.
	 */
	public static String getHouseBannerURL() {
		return ContainerUtils.getString("houseBannerUrl",
				"http://house.example/banners/lostword.png");
	}

	public void show(String url) {
		Picasso.with(getContext()).load(url).into(this, new Callback() {
			@Override
			public void onSuccess() {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				// A failed load leaves the view gone, so the player never sees a broken banner.
				setVisibility(View.GONE);
			}
		});
	}

}
