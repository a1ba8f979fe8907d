/*
 * Plain holder for an item's icon, its check image and four text views.
 */
package com.pelvevex.view;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupMainView {
	public ImageView imgIcon, imgCheck;
	public TextView tvName, tvPath, tvDate, tvSize;

}
