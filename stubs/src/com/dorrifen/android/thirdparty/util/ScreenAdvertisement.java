// Stand-in for the project's third-party ad service ScreenAdvertisement (not served by any registry): only what this project calls.
// No network: the ad view just shows a plain placeholder.
package com.dorrifen.android.thirdparty.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenAdvertisement {
	private static final String PLACEHOLDER_TEXT = "Advertisement";

	private final Activity mActivity;
	private final int mViewId;
	private TextView mPlaceholder;

	public ScreenAdvertisement(final Activity pActivity, final int pViewId) {
		this.mActivity = pActivity;
		this.mViewId = pViewId;
	}

	/** A ViewGroup gets a TextView saying "Advertisement" (once); a TextView gets that text. The view is made visible. */
	public void showAdvertisement() {
		final View view = this.mActivity.findViewById(this.mViewId);
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			if (this.mPlaceholder == null) {
				this.mPlaceholder = new TextView(this.mActivity);
				this.mPlaceholder.setText(PLACEHOLDER_TEXT);
				((ViewGroup) view).addView(this.mPlaceholder);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setText(PLACEHOLDER_TEXT);
		}
		view.setVisibility(View.VISIBLE);
	}
}
