/*
 * The constructor inflates the popup layout, sets the track's orientation and wraps the layout in
 * a focusable PopupWindow. addActionItem then appends one row per item, and show drops the window
 * below its anchor. The listener is read at click time, so it may be set before or after items are
 * added.
 */
package com.pelvevex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevex.ninexgenlibs.R;

/**
 * A popup by its anchor that lists each item's icon and title; tapping one tells the listener
 * its position and id, and closes the popup.
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final LayoutInflater mInflater;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context, int orientation) {
		mInflater = LayoutInflater.from(context);
		View fRoot = mInflater.inflate(R.layout.popup_vertical, null);
		mTrack = (LinearLayout) fRoot.findViewById(R.id.tracks);
		mTrack.setOrientation(orientation);
		mWindow = new PopupWindow(fRoot, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The window needs a background drawable before it can close on an outside touch.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		View fView = mInflater.inflate(R.layout.action_item, mTrack, false);
		((ImageView) fView.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) fView.findViewById(R.id.tvAction)).setText(action.getTitle());
		// The position is the child count before this row is added, so items are numbered 0, 1, 2
		// in the order they are added.
		final int fPos = mTrack.getChildCount();
		fView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, fPos, action.getActionId());
				}
				// The popup closes even when no listener is set.
				mWindow.dismiss();
			}
		});
		mTrack.addView(fView);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
