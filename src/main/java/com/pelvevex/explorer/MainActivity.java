/*
 * Shows one directory's contents in a grid, with a tappable path bar, a name search over external
 * storage, and file operations driven by a selection mode or by dialog results. Selected paths are
 * kept in Globals.sItemPaths, followed by one operation marker such as COPY, CUT, DELETE, RENAME,
 * ZIP or EXTRAC_TO; OptionTask and EventTask read that list, and the paste bar depends on it.
 * Globals.sRoot is a stack holding one path per opened instance, and back navigation pops it. Slow
 * work runs in AsyncTasks, and most of them end by running TaskItem, which reloads mData and
 * clears selection. Dialogs report back through eventCompleted as a String array of key and value.
 */
package com.pelvevex.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.data.Database;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.utils.ZipHelper;
import com.pelvevex.view.MainView;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class MainActivity extends Activity implements
		View.OnClickListener, InterfaceUtils.EventListener {
	/**
	 * Current listing. TaskItem and TaskSearch replace it with a new list; selection flips each
	 * item's mIsCheck in place.
	 */
	private ArrayList<ItemModel> mData;
	private MainView mView;
	private MainAdapter mAdapter;
	private boolean mIsEdit;
	/**
	 * Directory this instance shows. It comes from the PATH intent extra and falls back to
	 * KeyUtils.SDCARD_PATH when that extra is null or empty.
	 */
	private String mPathString = "";
	/**
	 * Path segments. An absolute path splits with an empty first element, which addPath skips by
	 * starting at index 1.
	 */
	private String[] mPath;
	private ViewDialog mDialog;
	private CustomDialog mCustomDialog;
	/**
	 * Value the next select-all tap writes to every item. It starts true and flips after each tap,
	 * so taps alternate between check-all and uncheck-all.
	 */
	private boolean mIsAll;
	/**
	 * Accumulator for search hits. TaskSearch resets it before and after each run.
	 */
	ArrayList<File> mFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only runs under the expected package name
		if (!getPackageName().equals("com.galaxy.file.explorer")) {
			finish();
		}

		// Global data is set up before anything below reads Globals.
		Globals.initData(getApplicationContext());

		Intent fIntent = getIntent();
		String action = fIntent.getAction();
		// A pick or get-content request puts the explorer into pickup mode and stores this
		// activity for later use.
		if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
			Globals.sIsPickup = true;
			Globals.getInstance().mPickActivity = this;
		}

		mPathString = fIntent.getStringExtra(KeyUtils.PATH);

		if (mPathString == null || mPathString.equals("")) {
			mPathString = KeyUtils.SDCARD_PATH;
		}

		if (Globals.sRoot == null) {
			Globals.sRoot = new ArrayList<String>();
		}
		// Pushes this instance's path onto the shared stack; onBackPressed pops it again when more
		// than one entry remains.
		Globals.sRoot.add(mPathString);

		mView = new MainView(this);
		mDialog = new ViewDialog();
		mCustomDialog = new CustomDialog();
		// Zero resource ids turn off the transition animation.
		overridePendingTransition(0, 0);

		mView.tvEdit.setOnClickListener(this);

		mView.imgNew.setOnClickListener(this);
		mView.imgView.setOnClickListener(this);
		mView.imgWallpaper.setOnClickListener(this);
		mView.imgTopBarSearch.setOnClickListener(this);

		mView.imgPaste.setOnClickListener(this);
		mView.imgSelect.setOnClickListener(this);
		mView.imgCopy.setOnClickListener(this);
		mView.imgCut.setOnClickListener(this);
		mView.imgDelete.setOnClickListener(this);
		mView.imgRename.setOnClickListener(this);
		mView.imgShare.setOnClickListener(this);
		mView.imgSelectAll.setOnClickListener(this);
		mData = new ArrayList<ItemModel>();
		mView.etSearch.setText(mPathString);

		try {
			// For example, "/storage/emulated/0" splits into "", "storage", "emulated" and "0".
			mPath = mPathString.split("\\/");
			addPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter starts with the still-empty list; later loads hand it new data through swap.
		mAdapter = new MainAdapter(MainActivity.this, mData, mDialog);
		mView.gridView.setAdapter(mAdapter);

		// RootTask may open directory permissions first, and its onPostExecute starts the first
		// listing load.
		new RootTask().execute();

		mIsAll = true;

		Globals.LoadInterstitial(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		overridePendingTransition(0, 0);
		super.onDestroy();
		// Releases the ad view if the layout created one.
		if(mView.ads!=null)
			mView.ads.destroy();
	}

	@Override
	public void onResume() {
		Globals.ShowInterstitial(getApplicationContext());
		mView.setListener(this);
		mCustomDialog.setListener(this);
		mDialog.setListener(this);
		// Records the shown directory as the last visited path each time the screen returns.
		Utils.setStringPreferences(getApplicationContext(), KeyUtils.HISTORY_PATH,
				mPathString);
		// Reloads on every resume, so changes made while away show up.
		new TaskItem().execute();

		// At least two entries means one or more paths plus a marker, so a paste is pending.
		if (Globals.sItemPaths.size() >= 2) {
			mView.llPaste.setVisibility(View.VISIBLE);
		} else {
			mView.llPaste.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@SuppressLint("DefaultLocale")
	public void search(File dir, String keyWord) {
		File[] listFile = dir.listFiles();
		if (listFile != null) {
			for (File aListFile : listFile) {
				if (aListFile.getName().toUpperCase().contains(keyWord.toUpperCase())
						|| aListFile.getName().contains(keyWord.toLowerCase())) {
					mFiles.add(aListFile);
				}
				if (aListFile.isDirectory()) {
					search(aListFile, keyWord);
				}
			}
		}
	}

	private void clickEdit() {
		// Leaving edit mode shows the path bar again and opens whatever path was typed in the
		// field. Entering it swaps the bar for the editable field.
		if (mIsEdit) {
			mView.tvEdit.setImageResource(R.drawable.ic_edit_2);
			mIsEdit = false;
			mView.horizontalScrollView.setVisibility(View.VISIBLE);
			mView.etSearch.setVisibility(View.GONE);
			ReplaceTo.mainPage(this, mView.etSearch.getText().toString());
		} else {
			mView.tvEdit.setImageResource(R.drawable.ic_check_2);
			mIsEdit = true;
			mView.horizontalScrollView.setVisibility(View.GONE);
			mView.etSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mView.tvEdit) {
			clickEdit();
		} else if (v == mView.imgNew) {
			// Proposes a name based on "New Folder" that does not clash with the current items.
			// The dialog's answer returns through eventCompleted under SEND_TEXT.
			String fNew = ExplorerUtils.getNewName("New Folder", mData);
			mCustomDialog.showEditTextDialog(this, KeyWordUtils.SEND_TEXT,
					"Create New Folder", fNew, fNew);
		} else if (v == mView.imgView) {
			mDialog.showViewDialog(this);
		} else if (v == mView.imgWallpaper) {
			// Clears the stored wallpaper and the shown background before launching the picker;
			// onActivityResult saves the new choice.
			Utils.setStringPreferences(getApplicationContext(),
					KeyWordUtils.WALLPAPER, "");
			mView.imgBackground.setImageDrawable(null);
			IntentUtils.getPhotoPath(this);
		} else if (v == mView.imgTopBarSearch) {
			// An empty query reloads the directory instead of searching.
			if (!mView.etTopBarSearch.getText().toString().equals("")) {
				new TaskSearch().execute();
			} else {
				new TaskItem().execute();
			}
		} else if (v == mView.imgPaste) {
			// The paste bar hides at once; OptionTask reads the marker at the end of sItemPaths to
			// choose copy or cut.
			mView.llPaste.setVisibility(View.GONE);
			new OptionTask().execute();
		} else {
			clickSelect(v);
		}
	}

	/**
	 * Leaves selection mode. With isResetData false the items keep their check flags, and only the
	 * adapter's select state is turned off.
	 */
	private void resetSelect(boolean isResetData) {
		mView.imgSelect.setImageResource(R.drawable.ic_check_all);
		mAdapter.mIsSelect = false;
		mView.llSelect.setVisibility(View.GONE);
		mView.imgSelectAll.setVisibility(View.GONE);
		// The list is kept only when it holds at least one path and ends in COPY or CUT, so a
		// pending paste survives. Otherwise it and the paste bar are cleared.
		int size = Globals.sItemPaths.size();
		if (size < 2
				|| !(Globals.sItemPaths.get(size - 1).equals(KeyUtils.COPY)) && !(Globals.sItemPaths.get(size - 1).equals(KeyUtils.CUT))) {
			mView.llPaste.setVisibility(View.GONE);
			Globals.sItemPaths = new ArrayList<String>();
		}
		if (isResetData) {
			for (int i = 0; i < mData.size(); i++)
				mData.get(i).mIsCheck = false;
		}
		mAdapter.swap(mData);
	}

	private void clickSelect(View v) {
		if (v == mView.imgSelect) {
			// The visibility of the selection bar doubles as the selection-mode flag.
			if (mView.llSelect.getVisibility() == View.GONE) {
				mView.imgSelect.setImageResource(R.drawable.ic_clear);
				mAdapter.mIsSelect = true;
				mView.llPaste.setVisibility(View.GONE);
				mView.llSelect.setVisibility(View.VISIBLE);
				mView.imgSelectAll.setVisibility(View.VISIBLE);
				// Entering selection mode drops any pending copy or cut.
				Globals.sItemPaths = new ArrayList<String>();
				mAdapter.swap(mData);
			} else {
				resetSelect(true);
			}
		} else if (v == mView.imgSelectAll) {
			for (int i = 0; i < mData.size(); i++) {
				mData.get(i).mIsCheck = mIsAll;
			}
			Globals.sItemPaths = new ArrayList<String>();
			// The list is rebuilt from the checks just written. After an uncheck-all pass it ends
			// up empty.
			addItemPaths();
			mAdapter.swap(mData);
			mIsAll = !mIsAll;
		} else if (v == mView.imgCopy) {
			// addItemPaths returns false when nothing is checked, so the button then does nothing.
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.COPY);
				mView.llPaste.setVisibility(View.VISIBLE);
				resetSelect(false);
			}
		} else if (v == mView.imgCut) {
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.CUT);
				mView.llPaste.setVisibility(View.VISIBLE);
				resetSelect(false);
			}
		} else if (v == mView.imgDelete) {
			// The marker is appended after the paths, and OptionTask deletes right away.
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.DELETE);
				new OptionTask().execute();
			}
		} else if (v == mView.imgRename) {
			if (addItemPaths()) {
				// The dialog is prefilled with the first selected name. Its RENAME2 result goes to
				// EventTask, which renames every path in the list.
				Globals.sItemPaths.add(KeyUtils.RENAME);
				mCustomDialog.showEditTextDialog(this, KeyUtils.RENAME2,
						"Rename",
						new File(Globals.sItemPaths.get(0)).getName(),
						new File(Globals.sItemPaths.get(0)).getName());
			}
		} else if (v == mView.imgShare) {
			if (addItemPaths()) {
				// Directories are dropped before sharing. The i-- keeps the index on the element
				// that moved into the removed slot; for [dirA, f1], removing index 0 puts f1 at
				// index 0, and it is checked next.
				for (int i = 0; i < Globals.sItemPaths.size(); i++) {
					if (new File(Globals.sItemPaths.get(i)).isDirectory()) {
						Globals.sItemPaths.remove(i);
						i--;
					}
				}
				IntentUtils.shareMulti(getApplicationContext(),
						Globals.sItemPaths);
				resetSelect(false);
			}
		}
	}

	/**
	 * Replaces the shared list with the checked items' paths in listing order. No marker is added
	 * here; the caller appends one.
	 */
	private boolean addItemPaths() {
		Globals.sItemPaths = new ArrayList<String>();
		for (ItemModel fItem : mData) {
			if (fItem.mIsCheck) {
				Globals.sItemPaths.add(fItem.mDir);
			}
		}
		return Globals.sItemPaths.size() > 0;
	}

	private void addPath() {
		// Builds an arrow and a label for each segment. fPath grows with each step, so each label
		// opens its own ancestor: for "", "storage" and "emulated", the labels open /storage and
		// /storage/emulated.
		String fPath = "";
		for (int i = 1; i < mPath.length; i++) {
			fPath = fPath + "/" + mPath[i];
			ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.margin_panding_super_large),
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView img = new ImageView(this.getApplicationContext());
			img.setLayoutParams(imageParams);
			img.setImageResource(R.drawable.ic_arrow_right);
			mView.llSearch.addView(img);
			TextView tv = new TextView(this.getApplicationContext());
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setText(mPath[i]);
			ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(textParams);
			tv.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.margin_panding_medium),
					0,
					getResources().getDimensionPixelSize(
							R.dimen.margin_panding_medium), 0);
			mView.llSearch.addView(tv);
			// A final copy is needed because the listener captures this iteration's prefix.
			final String curPath = fPath;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReplaceTo.mainPage(MainActivity.this, curPath);
				}
			});

			TouchEffectUtils.attach(tv);
		}
	}

	@Override
	public void eventCompleted(Object result) {

		// The result is expected to be a String array, with the event key at index 0 and a path,
		// name or value at index 1.
		String[] fResult = (String[]) result;

		if (fResult[0].equals(KeyWordUtils.SEND_TEXT)) {
			// The new folder goes inside the shown directory; any failure is reported as the
			// folder already existing.
			if (Utils.isCreateFolderSuccess(mPathString + "/" + fResult[1])) {
				new TaskItem().execute();
			} else {
				Toast.makeText(getApplicationContext(), "Folder is exist !",
						Toast.LENGTH_LONG).show();
			}

		} else if (fResult[0].equals(KeyWordUtils.COLOR)) {
			// The chosen colour is kept as an int in Globals and saved as a string.
			Globals.sColor = Integer.parseInt(fResult[1]);
			Utils.setStringPreferences(getApplicationContext(),
					KeyWordUtils.COLOR, fResult[1]);
				mAdapter.swap(mData);
		} else if (fResult[0].equals(KeyUtils.VIEW)) {
			Globals.sView = fResult[1];
			Utils.setStringPreferences(getApplicationContext(), KeyUtils.VIEW,
					fResult[1]);
			// Column counts: large icons give 4, medium 5, small 6, and list or detail 1.
			if (Globals.sView.equals(KeyUtils.LARGE_ICON)) {
				resetView(4);
			} else if (Globals.sView.equals(KeyUtils.MEDIUM_ICON)) {
				resetView(5);
			} else if (Globals.sView.equals(KeyUtils.SMALL_ICON)) {
				resetView(6);
			} else if (Globals.sView.equals(KeyUtils.LIST)) {
				resetView(1);
			} else if (Globals.sView.equals(KeyUtils.DETAIL)) {
				resetView(1);
			}
			// After the column change, a fresh adapter is attached to the grid for the new view
			// setting.
			mAdapter = new MainAdapter(MainActivity.this, mData, mDialog);
			mView.gridView.setAdapter(mAdapter);

		} else if (fResult[0].equals(KeyUtils.OPEN_WITH)) {
			OpenFileUtils.openWith(this, fResult[1]);
		} else if (fResult[0].equals(KeyUtils.COPY)) {
			// A single item from an item menu is stored as [path, marker], the same shape
			// selection mode builds, so the paste and OptionTask handle both.
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			mView.llPaste.setVisibility(View.VISIBLE);
		} else if (fResult[0].equals(KeyUtils.CUT)) {
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			mView.llPaste.setVisibility(View.VISIBLE);
		} else if (fResult[0].equals(KeyUtils.DELETE)) {
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			new OptionTask().execute();
		} else if (fResult[0].equals(KeyUtils.RENAME)) {
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			mCustomDialog.showEditTextDialog(this, KeyUtils.RENAME2, "Rename",
					new File(fResult[1]).getName(), new File(fResult[1]).getName());
		} else if (fResult[0].equals(KeyUtils.RENAME2)) {
			// Here index 1 is the typed new name, not a path; EventTask applies it to the paths
			// already in sItemPaths.
			new EventTask(fResult[1], fResult[0]).execute();
		} else if (fResult[0].equals(KeyUtils.ADD_TO_FAVORITE)) {
			// The database is opened and closed for each event, and the path is passed as both
			// values of the favourite.
			Database fDatabase = new Database();
			fDatabase.openOrCreateLocalDatabase(getApplicationContext());
			fDatabase.insertFav(fResult[1], fResult[1]);
			fDatabase.closeDatabase();
			Toast.makeText(getApplicationContext(), "Added to favourite !",
					Toast.LENGTH_LONG).show();
			mView.mSlideMenu.showFavourites();
			mView.drawer.openDrawer(Gravity.START);

		} else if (fResult[0].equals(KeyUtils.DELETE_FAV)) {
			Database fDatabase = new Database();
			fDatabase.openOrCreateLocalDatabase(getApplicationContext());
			fDatabase.deleteFav(fResult[1]);
			fDatabase.closeDatabase();
			Toast.makeText(getApplicationContext(), "deleted !",
					Toast.LENGTH_LONG).show();
			mView.mSlideMenu.showFavourites();
		} else if (fResult[0].equals(KeyUtils.ADD_TO_DESKTOP)) {
			ReplaceTo.createShortcut(this, fResult[1]);
		} else if (fResult[0].equals(KeyUtils.ZIP)) {
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			new OptionTask().execute();
		} else if (fResult[0].equals(KeyUtils.EXTRAC_TO)) {
			Globals.sItemPaths = new ArrayList<String>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			new OptionTask().execute();
		} else if (fResult[0].equals(KeyUtils.PROPERTIES)) {
			new EventTask(fResult[1], fResult[0]).execute();
		} else if (fResult[0].equals(KeyUtils.SHARE)) {
			// A folder is shared as its direct non-directory children; any other type is shared as
			// one file with that type.
			String type = ExplorerUtils.getTypeShare(getApplicationContext(),
					fResult[1]);
			if (type.equals("folder")) {
				ArrayList<ItemModel> fItems = ExplorerUtils.getItems(
						getApplicationContext(), fResult[1]);
				ArrayList<String> fItemS = new ArrayList<String>();
				for (int i = 0; i < fItems.size(); i++) {
					if (!fItems.get(i).mIsDirectory) {
						fItemS.add(fItems.get(i).mDir);
					}
				}
				IntentUtils.shareMulti(getApplicationContext(), fItemS);
			} else {
				IntentUtils.share(getApplicationContext(), fResult[1], type);
			}
		}
	}

	private void resetView(int num) {
		// Only the column count changes here; the adapter is swapped by the caller.
		mView.gridView.setNumColumns(num);
	}

	/**
	 * Loads the shown directory off the main thread. onPostExecute calls resetSelect(true), which
	 * clears the checks and gives the adapter the new list.
	 */
	private class TaskItem extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu
					.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mData = ExplorerUtils.getItems(getApplicationContext(), mPathString);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mView.imgMenu.setImageResource(R.drawable.ic_menu);
			resetSelect(true);
		}
	}

	private class TaskSearch extends AsyncTask<Void, Void, String> {
		/**
		 * The query is read on the main thread in onPreExecute, because the background step cannot
		 * touch views.
		 */
		String txt = "";
		@Override
		protected void onPreExecute() {
			mFiles = new ArrayList<File>();
			mView.imgTopBarSearch.setBackgroundResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgTopBarSearch
					.getBackground();
			yourAnimation.start();
			txt = mView.etTopBarSearch.getText().toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Searches from the storage root, not from the shown directory.
			File fFile = new File(KeyUtils.SDCARD_PATH);
			search(fFile, txt);
			mData = ExplorerUtils.getItems(getApplicationContext(), mFiles);
			return txt;
		}

		@Override
		protected void onPostExecute(String result) {
			mFiles = new ArrayList<File>();
			mView.imgTopBarSearch
					.setBackgroundResource(R.drawable.ic_search);
			// Results appear only if the query text is still the same as when the search began, so
			// a slower old search does not overwrite a newer query.
			if (result.equals(mView.etTopBarSearch.getText().toString())) {
				mAdapter.swap(mData);
			}
		}

	}

	private class OptionTask extends AsyncTask<Void, Void, Void> {
		String mType;

		public OptionTask() {
			// The marker is read when the task is built, so callers must append it to sItemPaths
			// before constructing the task.
			mType = Globals.sItemPaths.get(Globals.sItemPaths.size() - 1);
		}

		@Override
		protected void onPreExecute() {
			String fTitle = "";
			if (mType.equals(KeyUtils.COPY)) {
				// A size of 2 or less means one path plus the marker. For example, three paths
				// plus COPY give size 4 and the title "Copy 3 items to ...".
				if (Globals.sItemPaths.size() <= 2) {
					fTitle = "Copy from " + Globals.sItemPaths.get(0) + " to "
							+ mPathString;
				} else {
					fTitle = "Copy " + (Globals.sItemPaths.size() - 1)
							+ " items" + " to " + mPathString;
				}
			} else if (mType.equals(KeyUtils.CUT)) {
				if (Globals.sItemPaths.size() <= 2) {
					fTitle = "Cut from " + Globals.sItemPaths.get(0) + " to "
							+ mPathString;
				} else {
					fTitle = "Cut " + (Globals.sItemPaths.size() - 1)
							+ " items" + " to " + mPathString;
				}
			} else if (mType.equals(KeyUtils.DELETE)) {
				if (Globals.sItemPaths.size() <= 2) {
					fTitle = "Delete " + Globals.sItemPaths.get(0);
				} else {
					fTitle = "Delete " + (Globals.sItemPaths.size() - 1)
							+ " items";
				}
			} else if (mType.equals(KeyUtils.ZIP)) {
				fTitle = "Zip " + Globals.sItemPaths.get(0);
			} else if (mType.equals(KeyUtils.EXTRAC_TO)) {
				fTitle = "Extract " + Globals.sItemPaths.get(0);
			}

			Toast.makeText(getApplicationContext(), fTitle, Toast.LENGTH_LONG)
					.show();

			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu
					.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mType.equals(KeyUtils.COPY)) {
				// The loop stops one short so the trailing marker is never treated as a path.
				for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
					copyFile(Globals.sItemPaths.get(i), mPathString, false);
				}
			} else if (mType.equals(KeyUtils.CUT)) {
				for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
					copyFile(Globals.sItemPaths.get(i), mPathString, true);
				}
			} else if (mType.equals(KeyUtils.DELETE)) {
				for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
					FileUtils.deleteFiles(new File(Globals.sItemPaths.get(i)));
				}
			} else if (mType.equals(KeyUtils.ZIP)) {
				File file = new File(Globals.sItemPaths.get(0));
				// The archive is named after the item with ".zip" added and is written into the
				// shown directory.
				FileUtils.zip(Globals.sItemPaths.get(0), mPathString + "/"
						+ file.getName() + ".zip");
			} else if (mType.equals(KeyUtils.EXTRAC_TO)) {
				// Archives extract into the shown directory. An .apk extracts instead into a
				// sibling folder named without the extension: /sdcard/a/app.apk goes to
				// /sdcard/a/app.
				String fForder = mPathString;
				if (Globals.sItemPaths.get(0).toLowerCase().endsWith(".apk"))
					fForder = Globals.sItemPaths.get(0).replace(".apk", "")
							.replace(".APK", "");
				File fFile = new File(fForder);
				if (!fFile.exists()) {
					// mkdir creates only the last level, which is enough here because the parent
					// is the apk's own directory.
					fFile.mkdir();
				}

				ZipHelper.unzip(Globals.sItemPaths.get(0), new File(fForder));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears the shared list, which ends any pending paste, then reloads the listing.
			Globals.sItemPaths = new ArrayList<String>();
			mView.imgMenu.setImageResource(R.drawable.ic_menu);
			new TaskItem().execute();
			mView.llPaste.setVisibility(View.GONE);
		}
	}

	private class EventTask extends AsyncTask<Void, Void, ItemModel> {
		private String mState;
		private String mName;

		/**
		 * name is the new name for RENAME2, or a file path for PROPERTIES.
		 */
		public EventTask(String name, String state) {
			mState = state;
			mName = name;
		}

		@Override
		protected void onPreExecute() {
			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu
					.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected ItemModel doInBackground(Void... params) {
			if (mState.equals(KeyUtils.RENAME2)) {
				// The base name is first made unique against the current listing.
				String fName = ExplorerUtils.getNewName(mName, mData);
				for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
					String newName = fName;
					// Items after the first get their index before the extension. Taking the first
					// and last dot parts turns "photo.jpg" into photo.jpg, photo1.jpg and
					// photo2.jpg, and "a.b.c" at index 1 into "a1.c".
					if (i > 0) {
						String[] fPathName = newName.split("\\.");
						String preName = fPathName[0];
						newName = preName + (i);
						if (fPathName.length > 1) {
							newName = newName + "."
									+ fPathName[fPathName.length - 1];
						}
					}

					// Every renamed item is placed in the shown directory, under the computed
					// name.
					FileUtils.renameFile(new File(Globals.sItemPaths.get(i)),
							new File(mPathString + "/" + newName));
				}
			} else if (mState.equals(KeyUtils.PROPERTIES)) {
				// The loaded properties go to onPostExecute, which shows them in the properties
				// dialog.
				return ExplorerUtils.getProperty(getApplicationContext(),
						new File(mName));
			}

			return null;
		}

		@Override
		protected void onPostExecute(ItemModel result) {

			if (mState.equals(KeyUtils.RENAME2)) {
				new TaskItem().execute();
			} else if (mState.equals(KeyUtils.PROPERTIES)) {
				mDialog.showPropertiesDialog(MainActivity.this, result);
			}
			mView.imgMenu.setImageResource(R.drawable.ic_menu);

		}
	}

	private class RootTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu
					.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(mPathString);

			final List<String> coms = new ArrayList<String>();

			// Runs only at the root path or under KeyUtils.INTERNAL_PATH, and only when a su shell
			// is available.
			if (mPathString.equals("/")
					|| mPathString.startsWith(KeyUtils.INTERNAL_PATH)) {
				if (Shell.SU.available()) {
					File[] fFiles = file.listFiles();
					if (fFiles != null && fFiles.length > 0) {
						for (File fFile : fFiles) {
							// Each direct subdirectory gets read and traverse rights for other
							// users. All the commands run in a single su call.
							if (fFile.isDirectory())
								coms.add("chmod o+rx "
										+ quote(fFile.getAbsolutePath()));
						}

						Shell.SU.run(coms);
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mView.imgMenu.setImageResource(R.drawable.ic_menu);
			// The listing loads only after the permission changes have finished.
			new TaskItem().execute();
		}
	}

	// Wraps a path in single quotes so the shell treats it as one argument
	private static String quote(String path) {
		// A quote inside the path closes the quoted part, adds an escaped quote, and reopens it:
		// a'b becomes 'a'\''b'.
		return "'" + path.replace("'", "'\\''") + "'";
	}

	private void copyFile(String path1, String path2, boolean isCut) {

		File in = new File(path1);
		File out = new File(path2);
		boolean fIsCopied;
		// Sources under INTERNAL_PATH are copied by a root shell, to the target directory and
		// under the source's own name.
		if (path1.startsWith(KeyUtils.INTERNAL_PATH)) {
			String command = "cp -f " + quote(path1) + " " + quote(path2);

			if (in.isDirectory()) {
				// Directories need recursive copy; plain files use forced overwrite.
				command = "cp -r " + quote(path1) + " " + quote(path2);
			}

			// The echo runs only if cp succeeds, so the word "copied" in the output is the success
			// signal.
			List<String> fOutput = Shell.SU.run(command + " && echo copied");
			fIsCopied = fOutput != null && fOutput.contains("copied");
		} else {
			// Other sources are copied into the target directory under a name made unique against
			// the current listing.
			fIsCopied = FileUtils.copyFile(
					in,
					new File(out, ExplorerUtils.getNewName(in.getName(), mData)));
		}
		// A cut is a copy followed by deleting the source, and the delete happens only when the
		// copy reported success.
		if (isCut && fIsCopied) {
			FileUtils.deleteFiles(in);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick from the wallpaper button is handled here.
		if (resultCode == RESULT_OK
				&& requestCode == KeyWordUtils.GALLERY_PICTURE) {
			if (data != null) {
				String fPath = Utils.getRealPathFromURI(this, data.getData());
				if (fPath != null) {
					File fFile = new File(fPath);
					if (fFile.exists()) {
						// The image loader gets a file URI, while the plain path is saved as the
						// wallpaper setting.
						String decodedUri = Uri.decode("file://" + fPath);
						Globals.sImageLoader.displayImage(decodedUri,
								mView.imgBackground, Globals.optionsNormal);
						Utils.setStringPreferences(getApplicationContext(),
								KeyWordUtils.WALLPAPER, fPath);
					}
				}
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Enter runs the top-bar search in search mode; otherwise it commits an open path
			// edit.
			if (mView.mIsSearch) {
				if (!mView.etTopBarSearch.getText().toString().equals("")) {
					new TaskSearch().execute();
				} else {
					new TaskItem().execute();
				}
			} else {
				if (mIsEdit)
					clickEdit();
			}

			break;
		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onBackPressed() {
		// Back closes the first open layer in this order: drawer, search, selection, settings.
		// Only then does it navigate.
		if (mView.drawer.isDrawerOpen(Gravity.START)) {
			mView.drawer.closeDrawer(Gravity.START);
		} else {

			if (mView.mIsSearch) {
				mView.inVisibleSearch();
				new TaskItem().execute();
			} else {
				if (mView.llSelect.getVisibility() != View.GONE) {
					resetSelect(true);
				} else {
					if (mView.llSetting.getVisibility() == View.VISIBLE) {
						mView.llSetting.setVisibility(View.GONE);
						mView.imgSetting.setVisibility(View.VISIBLE);
					} else {
						// A single stack entry means this is the first directory opened, so back
						// asks to exit instead of going up.
						if (Globals.sRoot.size() <= 1) {
							
							
							// Offers the rating prompt when the stored IsRating flag is false and
							// a network is available.
							if (!Utils.getBooleanPreferences(
									getApplicationContext(), "IsRating")
									&& Utils.isNetworkAvailable(getApplicationContext()))
								Utils.alertRating(MainActivity.this, "Rating app",
										"Please help us to improve this app by your rating, thanks!");

							// A second press within two seconds resets the history path to the
							// storage root and closes every activity in the task where
							// finishAffinity exists.
							if (doubleBackToExitPressedOnce) {
								Utils.setStringPreferences(getApplicationContext(),
										KeyUtils.HISTORY_PATH,
										KeyUtils.SDCARD_PATH);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									try {
										finishAffinity();
									} catch (IllegalStateException e) {
										super.onBackPressed();
									}
								} else {
									super.onBackPressed();
								}
							}

							// The first press arms the exit and shows a hint; the handler disarms
							// it 2000 ms later.
							doubleBackToExitPressedOnce = true;

							Toast.makeText(getApplicationContext(),
									"Please click BACK again to exit",
									Toast.LENGTH_SHORT).show();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									doubleBackToExitPressedOnce = false;
								}
							}, 2000);
						} else if (Globals.sRoot.size() > 1) {
							// Pops this instance's path and finishes, so the previous directory's
							// activity shows again.
							Globals.sRoot.remove(Globals.sRoot.size() - 1);
							overridePendingTransition(0, 0);
							super.onBackPressed();
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * True for two seconds after a back press at the first directory.
	 */
	private boolean doubleBackToExitPressedOnce;

}
