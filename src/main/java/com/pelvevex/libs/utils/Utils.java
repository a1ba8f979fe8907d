/*
 * Every preference helper reads or writes the same private SharedPreferences file, so all keys
 * share one namespace. Each write is applied in the background. Getters return fixed defaults when
 * a key is absent. The other helpers check connectivity, show a rating dialog that stores its
 * answer in that same file, create a folder, and resolve a Uri to a file path.
 */
package com.pelvevex.libs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The app's preferences, all kept in one file, and small system helpers.
 */
public class Utils {
	/**
	 * This is the name of the single preferences file, and changing it leaves every stored value
	 * behind in the old file.
	 */
	private static final String PREFERENCES = "explorer_preferences";
	private static final String FIRST_TIME_LAUNCH = "FirstTimeLauch";
	private static final String IS_RATING = "IsRating";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getStringPreferences(Context context, String key) {
		// A missing key reads the same as one saved as the empty string.
		return getPreferences(context).getString(key, "");
	}

	public static void setStringPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static int getIntPreferences(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setIntPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getBooleanPreferences(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static boolean getFirstTimeLauch(Context context) {
		// The default is true, so a fresh install counts as a first launch until
		// setFirstTimeLauch(false) is called.
		return getPreferences(context).getBoolean(FIRST_TIME_LAUNCH, true);
	}

	public static void setFirstTimeLauch(Context context, boolean isFirstTime) {
		getPreferences(context).edit().putBoolean(FIRST_TIME_LAUNCH, isFirstTime).apply();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Rating opens the app's store page and remembers it, so the question is not asked again.
	 */
	public static void alertRating(final Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is saved before the store page is opened, so it stays set even
						// when no app can show the page.
						getPreferences(activity).edit().putBoolean(IS_RATING, true).apply();
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}

	/**
	 * @return false when the folder exists already or cannot be made.
	 */
	public static boolean isCreateFolderSuccess(String path) {
		File folder = new File(path);
		// The existence check short-circuits, so mkdir is never tried on a path that exists.
		// Because mkdir makes no missing parents, a path whose parent is absent also returns
		// false.
		return !folder.exists() && folder.mkdir();
	}

	/**
	 * The file path behind a file:// Uri or a content:// Uri's data column; null when there is
	 * none.
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A column index of -1 means the provider has no data column, and an empty cursor also
			// leaves path null.
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		return path;
	}
}
