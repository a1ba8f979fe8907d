/*
 * Builds and fires intents for three jobs: a gallery pick whose answer comes back under the
 * GALLERY_PICTURE request code, a RESULT_OK reply that carries a file Uri, and single or multiple
 * file shares. Both kinds of share go through one chooser helper.
 */
package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class IntentUtils {
	/**
	 * Asks the gallery for a picture; the answer comes to onActivityResult with GALLERY_PICTURE.
	 */
	public static void getPhotoPath(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, KeyWordUtils.GALLERY_PICTURE);
	}

	/**
	 * Gives a pick request the chosen file as its result.
	 */
	public static void backData(Activity activity, String path) {
		Intent data = new Intent();
		data.setData(Uri.fromFile(new File(path)));
		// The requester gets this result only when the activity finishes, and finishing it is left
		// to the caller.
		activity.setResult(Activity.RESULT_OK, data);
	}

	public static void share(Context context, String path, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		startChooser(context, intent);
	}

	public static void shareMulti(Context context, ArrayList<String> paths) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : paths) {
			uris.add(Uri.fromFile(new File(path)));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// One wildcard type covers any mix of file kinds in the list.
		intent.setType("*/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startChooser(context, intent);
	}

	private static void startChooser(Context context, Intent intent) {
		Intent chooser = Intent.createChooser(intent, "Share");
		// The chooser starts from the application context, which has no task of its own, so
		// NEW_TASK is needed.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(chooser);
	}
}
