/*
 * Builds the main screen on the given activity: inflates the layout, looks up its views into
 * public fields for other code to use, and restores saved wallpaper, folder color and grid view
 * mode from preferences into shared Globals state. The constructor must run first, because every
 * other method uses the views it finds. onClick toggles the animated search bar, opens the color
 * popup or the drawer, cancels a pending paste, or reveals the settings row. Picking a popup color
 * is passed on through sendEvent.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.AnimationUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.popup.ActionItem;
import com.pelvevex.popup.QuickAction;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import java.util.ArrayList;

/**
 * Only imgSearch, imgColor, imgMenu, imgCancel and imgSetting are routed to onClick here; the
 * other public buttons are left for callers to wire.
 */
public class MainView extends InterfaceUtils implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Flipped at the start of each search animation, not at its end, so a second tap within the
     * 150 ms gap already reverses direction.
     */
    public boolean mIsSearch;
    public GridView gridView;
    public EditText etSearch;
    public LinearLayout llSearch;
    public ImageView tvEdit;
    public FloatingActionButton imgSelect;
    public LinearLayout llSetting;
    public FloatingActionButton imgSetting;
    public FloatingActionButton imgNew;
    public FloatingActionButton imgSearch;
    public FloatingActionButton imgWallpaper;
    public FloatingActionButton imgView;
    public FloatingActionButton imgColor;
    public RelativeLayout rlTopBar;
    public RelativeLayout rlTopBarSearch;
    public EditText etTopBarSearch;
    public ImageView imgTopBarSearch;
    public ImageView imgBackground;
    public ImageView imgMenu;
    public DrawerLayout drawer;
    public HorizontalScrollView horizontalScrollView;
    public AdView ads;
    public LinearLayout llPaste;
    public FloatingActionButton imgPaste;
    public FloatingActionButton imgCancel;
    public LinearLayout llSelect;
    public FloatingActionButton imgSelectAll;
    public FloatingActionButton imgCopy;
    public FloatingActionButton imgCut;
    public FloatingActionButton imgDelete;
    public FloatingActionButton imgRename;
    public FloatingActionButton imgShare;
    public GroupSlideMenuView mSlideMenu;
    /**
     * Hex digits, each turned into a popup label by prefixing "#"; the array index becomes the
     * item's action id.
     */
    private String[] mColorFolder = {"ffa726", "ff3026", "267dff", "a726ff", "fffd26", "26ff62"};
    private QuickAction mColorPopup;

    public MainView(final Activity activity) {
        mActivity = activity;
        activity.setContentView(R.layout.activity_main);
        gridView = (GridView) activity.findViewById(R.id.gridView);
        etSearch = (EditText) activity.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) activity.findViewById(R.id.llSearch);
        tvEdit = (ImageView) activity.findViewById(R.id.tvEdit);
        imgSelect = (FloatingActionButton) activity.findViewById(R.id.imgSelect);
        llSetting = (LinearLayout) activity.findViewById(R.id.llSetting);
        imgSetting = (FloatingActionButton) activity.findViewById(R.id.imgSetting);
        imgNew = (FloatingActionButton) activity.findViewById(R.id.imgNew);
        imgSearch = (FloatingActionButton) activity.findViewById(R.id.imgSearch);
        imgWallpaper = (FloatingActionButton) activity.findViewById(R.id.imgWallpaper);
        imgView = (FloatingActionButton) activity.findViewById(R.id.imgView);
        imgColor = (FloatingActionButton) activity.findViewById(R.id.imgColor);
        rlTopBar = (RelativeLayout) activity.findViewById(R.id.rlTopBar);
        rlTopBarSearch = (RelativeLayout) activity.findViewById(R.id.rlTopBarSearch);
        etTopBarSearch = (EditText) activity.findViewById(R.id.etTopBarSearch);
        imgTopBarSearch = (ImageView) activity.findViewById(R.id.imgTopBarSearch);
        imgBackground = (ImageView) activity.findViewById(R.id.imgBackground);
        imgMenu = (ImageView) activity.findViewById(R.id.imgMenu);
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        horizontalScrollView = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollView);
        ads = (AdView) activity.findViewById(R.id.ads);
        llPaste = (LinearLayout) activity.findViewById(R.id.llPaste);
        imgPaste = (FloatingActionButton) activity.findViewById(R.id.imgPaste);
        imgCancel = (FloatingActionButton) activity.findViewById(R.id.imgCancel);
        llSelect = (LinearLayout) activity.findViewById(R.id.llSelect);
        imgSelectAll = (FloatingActionButton) activity.findViewById(R.id.imgSelectAll);
        imgCopy = (FloatingActionButton) activity.findViewById(R.id.imgCopy);
        imgCut = (FloatingActionButton) activity.findViewById(R.id.imgCut);
        imgDelete = (FloatingActionButton) activity.findViewById(R.id.imgDelete);
        imgRename = (FloatingActionButton) activity.findViewById(R.id.imgRename);
        imgShare = (FloatingActionButton) activity.findViewById(R.id.imgShare);
        // Posted with a delay because the scroll view has no measured content width while the
        // constructor runs, so scrolling right at once would do nothing.
        horizontalScrollView.postDelayed(new Runnable() {
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
        imgSearch.setOnClickListener(this);
        imgColor.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        imgSetting.setOnClickListener(this);

        TouchEffectUtils.attach(tvEdit);
        TouchEffectUtils.attach(imgMenu);

        String img = Utils.getStringPreferences(mActivity, KeyWordUtils.WALLPAPER);
        if (img != null && !img.equals("")) {
            String decodedUri = Uri.decode("file://" + Utils.getStringPreferences(mActivity, KeyWordUtils.WALLPAPER));
            Globals.sImageLoader.displayImage(decodedUri, imgBackground, Globals.optionsNormal);
        }
        String color = Utils.getStringPreferences(mActivity.getApplicationContext(), KeyWordUtils.COLOR);
        // An empty stored color becomes "0", so Globals.sColor is 0 on first launch.
        if (color.equals("")) {
            color = "0";
        }
        Globals.sColor = Integer.parseInt(color);
        // The view mode is read from preferences only while Globals.sView is still null; once set,
        // later MainView instances reuse the in-memory value and never reread the preference.
        if (Globals.sView == null) {
            Globals.sView = Utils.getStringPreferences(mActivity.getApplicationContext(), KeyUtils.VIEW);
            if (Globals.sView.equals("")) {
                Globals.sView = KeyUtils.LARGE_ICON;
            }
        }
        // Maps the view mode to a column count: large icons 4, medium 5, small 6, list and detail
        // 1. Any other value leaves the count set by the layout.
        if (Globals.sView.equals(KeyUtils.LARGE_ICON)) {
            gridView.setNumColumns(4);
        } else if (Globals.sView.equals(KeyUtils.MEDIUM_ICON)) {
            gridView.setNumColumns(5);
        } else if (Globals.sView.equals(KeyUtils.SMALL_ICON)) {
            gridView.setNumColumns(6);
        } else if (Globals.sView.equals(KeyUtils.LIST)) {
            gridView.setNumColumns(1);
        } else if (Globals.sView.equals(KeyUtils.DETAIL)) {
            gridView.setNumColumns(1);
        }
        // Created before popupColor, which fills this popup with items and attaches its listener.
        mColorPopup = new QuickAction(activity, LinearLayout.VERTICAL);
        popupColor();
        // One ad request is built per process and kept in Globals, so later screens reuse it.
        if (Globals.sAds == null) {
            Globals.sAds = new AdRequest.Builder().build();
        }
        ads.loadAd(Globals.sAds);
        mSlideMenu = new GroupSlideMenuView(activity);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Raises the drawer above its siblings in drawing order when it opens;
                // requestLayout then asks for a new layout pass after the child reordering.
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

    /**
     * Animates the normal top bar with the flag false, then after a 150 ms delay equal to the
     * animation duration animates the search bar with the flag true, so the two run one after the
     * other. Both use the same medium dimension.
     */
    private void visibleSearch() {
        mIsSearch = true;
        AnimationUtils animationUtils = new AnimationUtils(rlTopBar, mActivity.getResources().getDimensionPixelSize(R.dimen.width_height_medium), false);
        animationUtils.setDuration(150);
        rlTopBar.startAnimation(animationUtils);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils animationUtils = new AnimationUtils(rlTopBarSearch, mActivity.getResources().getDimensionPixelSize(R.dimen.width_height_medium), true);
                animationUtils.setDuration(150);
                rlTopBarSearch.startAnimation(animationUtils);
            }
        }, 150);
    }

    /**
     * Reverse of visibleSearch: the search bar is animated with false first, and the normal top
     * bar with true 150 ms later.
     */
    public void inVisibleSearch() {
        mIsSearch = false;
        AnimationUtils animationUtils2 = new AnimationUtils(rlTopBarSearch, mActivity.getResources().getDimensionPixelSize(R.dimen.width_height_medium), false);
        animationUtils2.setDuration(150);
        rlTopBarSearch.startAnimation(animationUtils2);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils animationUtils = new AnimationUtils(rlTopBar, mActivity.getResources().getDimensionPixelSize(R.dimen.width_height_medium), true);
                animationUtils.setDuration(150);
                rlTopBar.startAnimation(animationUtils);
            }
        }, 150);
    }


    @Override
    public void onClick(View v) {
        // Compares by identity with the stored fields, so only the views found in the constructor
        // match.
        if (v == imgSearch) {
            if (mIsSearch) {
                inVisibleSearch();
            } else {
                visibleSearch();
            }
        } else if (v == imgColor) {
            mColorPopup.show(v);
        } else if (v == imgMenu) {
            drawer.openDrawer(Gravity.START);
        } else if (v == imgCancel) {
            llPaste.setVisibility(View.GONE);
            // Replaces the shared path list with a new empty one rather than clearing it, dropping
            // the pending paste items.
            Globals.sItemPaths = new ArrayList<>();
        } else if (v == imgSetting) {
            // Swaps the single settings button for the settings row; nothing in onClick swaps them
            // back.
            imgSetting.setVisibility(View.GONE);
            llSetting.setVisibility(View.VISIBLE);
        }
    }

    private void popupColor() {
        for (int i = 0; i < mColorFolder.length; i++) {
            // Every item uses the same drawable, so the "#"-prefixed text is what tells them
            // apart.
            ActionItem item = new ActionItem(i, "#" + mColorFolder[i], mActivity.getResources().getDrawable(R.drawable.ic_ninex));
            mColorPopup.addActionItem(item);
        }
        mColorPopup.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Sends a two-element array of the color key and the tapped position as a string;
                // tapping the third item gives {KeyWordUtils.COLOR, "2"}.
                String[] fData = {KeyWordUtils.COLOR, pos + ""};
                sendEvent(fData);
            }
        });
    }
}
