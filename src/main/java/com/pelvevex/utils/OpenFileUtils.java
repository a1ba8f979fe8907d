package com.pelvevex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelvevex.model.ItemModel;

import java.io.File;

public class OpenFileUtils {
	/**
	 * Views the file in an app that handles its type; a toast when no app can.
	 */
	public static void open(Activity activity, ItemModel item) {
		Intent intent = getViewIntent(activity, item.mDir);
		// Checked first because startActivity throws when no activity handles the intent.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, "No applications can open " + item.mName,
					Toast.LENGTH_LONG).show();
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * Offers the file through a chooser of apps.
	 */
	public static void openWith(Activity activity, String path) {
		activity.startActivity(Intent.createChooser(getViewIntent(activity, path), "Open with"));
	}

	/**
	 * open and openWith share this intent, so both offer the same Uri and type.
	 */
	private static Intent getViewIntent(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				ExplorerUtils.getTypeShare(activity, path));
		return intent;
	}
}
