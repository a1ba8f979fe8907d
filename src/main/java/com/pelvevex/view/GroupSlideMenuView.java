/*
 * Binds the slide menu's six shortcut rows and its favourites list inside the host activity. Every
 * view is found by id, so the activity's content view must already be set. The four category rows
 * open LibraryActivity and the two storage rows open MainActivity, both through ReplaceTo. FavTask
 * reads favourites from the database off the UI thread, then on the UI thread swaps them into the
 * adapter and closes the database.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvevex.adapter.FavouriteAdapter;
import com.pelvevex.data.Database;
import com.pelvevex.explorer.R;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.ReplaceTo;

import java.util.ArrayList;

public class GroupSlideMenuView implements View.OnClickListener {
	public ListView listView;
	private Activity mActivity;
	public RelativeLayout rlDocument, rlMusic, rlPictures, rlVideos,
			rlExternal, rlInternal;
	FavouriteAdapter mAdapter;

	public GroupSlideMenuView(Activity activity) {
		this.mActivity = activity;
		rlDocument = (RelativeLayout) this.mActivity.findViewById(R.id.rlDocument);
		rlMusic = (RelativeLayout) this.mActivity.findViewById(R.id.rlMusic);
		rlPictures = (RelativeLayout) this.mActivity.findViewById(R.id.rlPictures);
		rlVideos = (RelativeLayout) this.mActivity.findViewById(R.id.rlVideos);
		rlExternal = (RelativeLayout) this.mActivity.findViewById(R.id.rlExternal);
		rlInternal = (RelativeLayout) this.mActivity.findViewById(R.id.rlInternal);
		listView = (ListView) this.mActivity.findViewById(R.id.listView);
		rlDocument.setOnClickListener(this);
		rlMusic.setOnClickListener(this);
		rlPictures.setOnClickListener(this);
		rlVideos.setOnClickListener(this);
		rlExternal.setOnClickListener(this);
		rlInternal.setOnClickListener(this);
		// The adapter starts empty so the list is attached before the favourites arrive.
		mAdapter = new FavouriteAdapter(mActivity, new ArrayList<ItemModel>());
		listView.setAdapter(mAdapter);
		showFavourites();
	}

	/**
	 * Each call runs a new task, so calling it again reloads the list from the database.
	 */
	public void showFavourites() {
		new FavTask().execute();
	}

	private class FavTask extends AsyncTask<Void, Void, Void> {
		Database mDatabase;
		ArrayList<ItemModel> mItems;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh Database is opened per task, and onPostExecute closes it.
			mDatabase = new Database();
			mDatabase.openOrCreateLocalDatabase(mActivity.getApplicationContext());
			mItems = mDatabase.getFav(mActivity.getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mAdapter.swap(mItems);
			// The database is closed only after the results are handed to the adapter, on the UI
			// thread.
			mDatabase.closeDatabase();
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by reference against the views stored in the constructor.
		if (v == rlDocument) {
			ReplaceTo.libraryPage(mActivity, KeyUtils.DOCUMENT);
		} else if (v == rlMusic) {
			ReplaceTo.libraryPage(mActivity, KeyUtils.MUSIC);
		} else if (v == rlPictures) {
			ReplaceTo.libraryPage(mActivity, KeyUtils.PICTURES);
		} else if (v == rlVideos) {
			ReplaceTo.libraryPage(mActivity, KeyUtils.VIDEOS);
		} else if (v == rlExternal) {
			// External opens the SD card path, while Internal opens "/" rather than INTERNAL_PATH.
			ReplaceTo.mainPage(mActivity, KeyUtils.SDCARD_PATH);
		} else if (v == rlInternal) {
			ReplaceTo.mainPage(mActivity, KeyUtils.ROOT_PATH);
		}
	}
}
