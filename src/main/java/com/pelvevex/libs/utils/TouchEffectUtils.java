package com.pelvevex.libs.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffectUtils {
	/**
	 * Dims the view while it is touched; the touch is not consumed, so the click still goes
	 * through.
	 */
	public static void attach(View view) {
		// This replaces any touch listener set on the view before.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The masked action sends a second finger's down to the default case, so it does
				// not dim the view again.
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1f);
						break;
					default:
						break;
				}
				return false;
			}
		});
	}
}
