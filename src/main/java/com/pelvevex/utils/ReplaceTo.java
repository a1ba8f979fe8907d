/*
 * Builds and fires navigation intents. mainPage opens MainActivity at a path, and libraryPage
 * opens LibraryActivity for a category name. createShortcut sends a launcher install-shortcut
 * broadcast: folder shortcuts relaunch SplashActivity with the path, and file shortcuts are
 * ACTION_VIEW intents typed by extension through getMimeType.
 */
package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelvevex.explorer.LibraryActivity;
import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.explorer.SplashActivity;
import com.pelvevex.model.ItemModel;

import java.io.File;

public class ReplaceTo {
	public static void mainPage(Activity curActivity, String path) {
		Intent intent = new Intent().setClass(curActivity, MainActivity.class);
		intent.putExtra(KeyUtils.PATH, path);
		// The task flag depends on the global pick-mode flag; in both cases the path travels under
		// KeyUtils.PATH.
		if (Globals.sIsPickup) {
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		curActivity.startActivity(intent);
	}

	public static void createShortcut(Context curActivity, String path) {
		Intent shortcutIntent = null;
		ItemModel fItemModel = ExplorerUtils.getItemFromFile(
				curActivity.getApplicationContext(), new File(path));
		// A directory shortcut restarts the app at SplashActivity, with the path as the PATH extra
		// and with the task cleared above it.
		if (fItemModel.mIsDirectory) {
			shortcutIntent = new Intent(curActivity.getApplicationContext(),
					SplashActivity.class);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shortcutIntent.putExtra(KeyUtils.PATH, path);
		} else {
			// Exceptions here only show a toast. The method still goes on to build and send the
			// broadcast.
			try {
				File temp_file = new File(fItemModel.mDir);
				shortcutIntent = new Intent();
				shortcutIntent.setAction(android.content.Intent.ACTION_VIEW);
				shortcutIntent.setDataAndType(Uri.fromFile(temp_file),
						getMimeType(temp_file.getAbsolutePath()));
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				Toast.makeText(curActivity,
						"No applications can open " + fItemModel.mName,
						Toast.LENGTH_LONG).show();
			}
		}

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, fItemModel.mName);
		Intent.ShortcutIconResource iconResource;
		// Files use their own image id when it is non-zero and fall back to ic_file; folders use
		// the app launcher icon.
		if (!fItemModel.mIsDirectory) {
			if (fItemModel.mImageId != 0) {
				iconResource = Intent.ShortcutIconResource.fromContext(
						curActivity.getApplicationContext(),
						fItemModel.mImageId);
			} else {
				iconResource = Intent.ShortcutIconResource.fromContext(
						curActivity, R.drawable.ic_file);
			}
		} else {
			iconResource = Intent.ShortcutIconResource.fromContext(curActivity,
					R.drawable.ic_launcher);
		}

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// This action is the launcher's install-shortcut broadcast, and it is sent from the
		// application context.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		curActivity.getApplicationContext().sendBroadcast(addIntent);
	}

	public static void libraryPage(Context curActivity, String path) {
		Intent intent = new Intent().setClass(curActivity, LibraryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(KeyUtils.PATH, path);
		curActivity.startActivity(intent);
	}

	/**
	 * The extension is the text after the last dot. For example, "/sdcard/a.b/song.mp3" gives
	 * "mp3" and then "audio/mpeg". The result is null when MimeTypeMap knows no type, and a path
	 * with no dot passes the whole path as the extension.
	 */
	private static String getMimeType(String url) {
		String[] parts = url.split("\\.");
		String extension = parts[parts.length - 1];
		String type = null;
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}

		return type;
	}
}
