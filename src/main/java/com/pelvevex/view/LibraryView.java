/*
 * Puts the library layout into the given activity and keeps public references to its views for the
 * activity to use. The constructor sets the content view first and then builds GroupSlideMenuView,
 * which looks up views in that same layout. It shows the saved wallpaper through
 * Globals.sImageLoader, so Globals.initData must have run before. It parses the saved colour into
 * Globals.sColor and loads the banner ad with a request shared through Globals.sAds. Only the menu
 * icon's click is handled here.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;

public class LibraryView extends InterfaceUtils implements View.OnClickListener {
	public ImageView imgBackground, imgMenu;
	public GridView gridView;
	public EditText tvName;
	public RelativeLayout rlTopBar;
	public DrawerLayout drawer;
	public AdView ads;
	public GroupSlideMenuView mSlideMenu;
	Activity mActivity;
	public LinearLayout llSelect;
	public FloatingActionButton imgSelect, imgCopy, imgCut, imgDelete, imgRename, imgShare, imgSelectAll;

	public LibraryView(Activity activity) {
		this.mActivity = activity;
		// This must come before every findViewById, including those inside GroupSlideMenuView.
		this.mActivity.setContentView(R.layout.activity_library);
		mSlideMenu = new GroupSlideMenuView(this.mActivity);
		gridView = (GridView) this.mActivity.findViewById(R.id.gridView);
		tvName = (EditText) this.mActivity.findViewById(R.id.tvName);
		rlTopBar = (RelativeLayout) this.mActivity.findViewById(R.id.rlTopBar);
		imgBackground = (ImageView) this.mActivity.findViewById(R.id.imgBackground);
		imgMenu = (ImageView) this.mActivity.findViewById(R.id.imgMenu);
		ads = (AdView) this.mActivity.findViewById(R.id.ads);
		drawer = (DrawerLayout) this.mActivity.findViewById(R.id.drawer_layout);
		llSelect = (LinearLayout) this.mActivity.findViewById(R.id.llSelect);
		imgSelect = (FloatingActionButton) this.mActivity.findViewById(R.id.imgSelect);
		imgCopy = (FloatingActionButton) this.mActivity.findViewById(R.id.imgCopy);
		imgCut = (FloatingActionButton) this.mActivity.findViewById(R.id.imgCut);
		imgDelete = (FloatingActionButton) this.mActivity.findViewById(R.id.imgDelete);
		imgRename = (FloatingActionButton) this.mActivity.findViewById(R.id.imgRename);
		imgShare = (FloatingActionButton) this.mActivity.findViewById(R.id.imgShare);
		imgSelectAll = (FloatingActionButton) this.mActivity.findViewById(R.id.imgSelectAll);

		imgMenu.setOnClickListener(this);
		TouchEffectUtils.attach(imgMenu);
		String img = Utils.getStringPreferences(mActivity, KeyWordUtils.WALLPAPER);
		if (img != null && !img.equals("")) {
			String decodedUri = Uri.decode("file://" + Utils.getStringPreferences(mActivity, KeyWordUtils.WALLPAPER));
			Globals.sImageLoader.displayImage(decodedUri, imgBackground,	Globals.optionsNormal);
		}
		String color = Utils.getStringPreferences(mActivity.getApplicationContext(), KeyWordUtils.COLOR);
		// An empty colour preference falls back to "0"; any other non-numeric value makes parseInt
		// throw NumberFormatException.
		if (color.equals("")) {
			color = "0";
		}
		Globals.sColor = Integer.parseInt(color);
		// One AdRequest is built once and reused by every later LibraryView.
		if (Globals.sAds == null) {
			Globals.sAds = new AdRequest.Builder().build();
		}
		ads.loadAd(Globals.sAds);
		drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Brings the opened drawer above its sibling views and re-lays it out so it draws
				// on top.
				drawerView.bringToFront();
				drawerView.requestLayout();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == imgMenu) {
			// Gravity.START follows the layout direction: left in left-to-right locales and right
			// in right-to-left ones.
			drawer.openDrawer(Gravity.START);
		}
	}
}
