/*
 * Holds process-wide static state for the file explorer: a pick-mode flag, two path lists, a view
 * name, the shared image loader with its display options, a cached banner ad request and one
 * interstitial ad. initData must run before sImageLoader or optionsNormal is used, and later calls
 * do nothing. LoadInterstitial and ShowInterstitial share a counter kept in int preferences under
 * "Ads_Full". The load call creates and loads a new interstitial only when the incremented counter
 * reaches 6, and a successful show resets the counter to 0.
 */
package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public class Globals {
	public static boolean sIsPickup = false;
	public static ArrayList<String> sItemPaths;
	public static ArrayList<String> sRoot;
	public static String sView;
	public static ImageLoader sImageLoader;
	public static AdRequest sAds = null;
	private static InterstitialAd interstitial;
	public static DisplayImageOptions optionsNormal;
	public static int sColor;
	public Activity mPickActivity;
	private static Globals sInstance = null;

	/**
	 * Lazily creates the one instance. The method is synchronized so that concurrent first calls
	 * get the same object; only mPickActivity lives on the instance.
	 */
	public synchronized static Globals getInstance() {
		if (null == sInstance) {
			sInstance = new Globals();
		}
		return sInstance;
	}

	public static void initData(final Context context) {
		if (sImageLoader == null) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			// Thumbnails are a quarter of the screen width. For example, a 1080 px wide display
			// gives 270 px.
			final int size = metrics.widthPixels / 4;
			sImageLoader = ImageLoader.getInstance();
			sImageLoader.init(ImageLoaderConfiguration.createDefault(context));

			optionsNormal = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_file)
					.showImageOnFail(R.drawable.ic_file)
					.considerExifParams(true)
					.resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.postProcessor(new BitmapProcessor() {

						@Override
						public Bitmap process(Bitmap bmp) {
							// Height over width keeps the aspect ratio. For example, an 800x600
							// bitmap with size 270 gives scale 0.75 and a 270x202 result.
							float scale = (float) bmp.getHeight() / bmp.getWidth();
							return size > 0 ? Bitmap.createScaledBitmap(bmp,
									size, (int) (size * scale), false) : bmp;
						}
					}).build();
			// The lists are created only on the first call, so later calls keep their contents.
			sItemPaths = new ArrayList<String>();
			sRoot = new ArrayList<String>();
		}
	}

	public static void LoadInterstitial(Context context) {
		// The counter persists across launches. For example, a stored 5 becomes 6, so a new ad is
		// loaded and 0 is saved.
		int num = Utils.getIntPreferences(context, "Ads_Full");
		num++;
		if (num >= 6) {
			num = 0;
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
		Utils.setIntPreferences(context, "Ads_Full", num);
	}

	public static void ShowInterstitial(Context context) {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			// Showing the ad restarts the count, so another five load calls pass before the next
			// load.
			Utils.setIntPreferences(context, "Ads_Full", 0);
		}
	}
}
