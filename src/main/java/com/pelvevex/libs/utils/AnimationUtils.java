/*
 * The constructor prepares a grow by setting the layout height to 0 and making the view visible,
 * and then each frame sets the height from the interpolated fraction and requests a new layout.
 */
package com.pelvevex.libs.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows a view and grows it to a height, or shrinks it and hides it when done.
 */
public class AnimationUtils extends Animation {
	private final View mView;
	private final int mHeight;
	private final boolean mIsShow;

	public AnimationUtils(View view, int height, boolean show) {
		mView = view;
		mHeight = height;
		mIsShow = show;
		if (show) {
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// A shrink runs the fraction backwards: with a height of 200 at interpolatedTime 0.25, the
		// view is 150 tall.
		float fShown = mIsShow ? interpolatedTime : 1 - interpolatedTime;
		mView.getLayoutParams().height = (int) (mHeight * fShown);
		if (!mIsShow && interpolatedTime >= 1) {
			mView.setVisibility(View.GONE);
		}
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
