/*
 * Shows one media library (documents, music, videos or pictures, picked by the PATH extra) as a
 * grid that can be filtered by name, and lets the user check items to copy, cut, delete, rename or
 * share. TaskItem loads the full list into mData off the UI thread, searchData filters it by the
 * text in tvName into mDataTemp, and resetSelect hands mDataTemp to the adapter. Selection actions
 * write the checked paths into the shared Globals.sItemPaths list with an operation key as its
 * last element, and OptionTask and rename read that layout back. Dialog callbacks reach
 * eventCompleted as an array of operation key and path.
 */
package com.pelvevex.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.data.Database;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.view.LibraryView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LibraryActivity extends Activity implements InterfaceUtils.EventListener, View.OnClickListener {
    private LibraryView mView;
    private ViewDialog mDialog;
    /**
     * Library key from the PATH extra; getData compares it with the four library keys, and the
     * search hint shows it.
     */
    private String mKey = "";

    /**
     * Full unfiltered list from ExplorerUtils; searchData never changes it, it only reads it.
     */
    private ArrayList<ItemModel> mData;
    /**
     * The filtered list the adapter shows and that selection acts on; it holds the same ItemModel
     * objects as mData, so check flags set here are set on those objects.
     */
    private ArrayList<ItemModel> mDataTemp;
    private MainAdapter mAdapter;
    /**
     * Select-all toggle: when true, the next press checks every filtered item, and when false it
     * unchecks them.
     */
    private boolean mIsAll;
    /**
     * Collects the matches found by search; the caller must create the list before calling search.
     */
    ArrayList<File> mFiles;
    private CustomDialog mCustomDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new LibraryView(this);

        mView.imgSelect.setOnClickListener(this);
        mView.imgCopy.setOnClickListener(this);
        mView.imgCut.setOnClickListener(this);
        mView.imgDelete.setOnClickListener(this);
        mView.imgRename.setOnClickListener(this);
        mView.imgShare.setOnClickListener(this);
        mView.imgSelectAll.setOnClickListener(this);

        mCustomDialog = new CustomDialog();
        mDialog = new ViewDialog();
        mDialog.setListener(LibraryActivity.this);
        mCustomDialog.setListener(LibraryActivity.this);
        overridePendingTransition(0, 0);

        try {
            // Sets the column count from the global view mode, for example 4 for LARGE_ICON and 6
            // for SMALL_ICON; if no mode matches, the grid keeps its layout default.
            if (Globals.sView.equals(KeyUtils.LARGE_ICON)) {
                mView.gridView.setNumColumns(4);
            } else if (Globals.sView.equals(KeyUtils.MEDIUM_ICON)) {
                mView.gridView.setNumColumns(5);
            } else if (Globals.sView.equals(KeyUtils.SMALL_ICON)) {
                mView.gridView.setNumColumns(6);
            } else if (Globals.sView.equals(KeyUtils.LIST)) {
                mView.gridView.setNumColumns(1);
            } else if (Globals.sView.equals(KeyUtils.DETAIL)) {
                mView.gridView.setNumColumns(1);
            }
            mData = new ArrayList<>();
            // The adapter starts empty and is filled by resetSelect once TaskItem finishes.
            mAdapter = new MainAdapter(LibraryActivity.this, new ArrayList<ItemModel>(), mDialog);
            mView.gridView.setAdapter(mAdapter);
            // mKey must be set before the task starts, because getData compares it on the
            // background thread.
            mKey = getIntent().getStringExtra(KeyUtils.PATH);
            new TaskItem().execute();
            mView.tvName.setHint("Enter" + " " + mKey + " name...");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mView.tvName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters and then clears selection mode and all checks; paths
                // pending a copy or cut stay in sItemPaths.
                searchData();
                resetSelect(true);
            }
        });
        // Starts true so that the first select-all press checks everything.
        mIsAll = true;
        Globals.LoadInterstitial(getApplicationContext());
    }

    @Override
    public void onResume() {
        Globals.ShowInterstitial(getApplicationContext());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        super.onDestroy();
        if (mView.ads != null)
            mView.ads.destroy();
    }

    /**
     * Recursive name match against the key, ignoring case. Results accumulate in mFiles, which has
     * to be created first.
     */
    @SuppressLint("DefaultLocale")
    public void search(File dir, String key) {
        // listFiles returns null for a path that is not a directory or cannot be read, and then
        // nothing is added. A matching directory is added and its contents are also searched. For
        // example, the key "doc" matches "MyDoc.txt".
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].getName().toUpperCase().contains(key.toUpperCase())
                        || listFile[i].getName().contains(key.toLowerCase())) {
                    mFiles.add(listFile[i]);
                }
                if (listFile[i].isDirectory()) {
                    search(listFile[i], key);
                }
            }
        }
    }

    private void getData() {
        // If mKey matches none of the four keys, mData keeps its earlier value, which is the empty
        // list made in onCreate.
        if (mKey.equals(KeyUtils.DOCUMENT)) {
            mData = ExplorerUtils.getDocument(LibraryActivity.this);
        } else if (mKey.equals(KeyUtils.MUSIC)) {
            mData = ExplorerUtils.getMusic(LibraryActivity.this);
        } else if (mKey.equals(KeyUtils.VIDEOS)) {
            mData = ExplorerUtils.getVideo(LibraryActivity.this);
        } else if (mKey.equals(KeyUtils.PICTURES)) {
            mData = ExplorerUtils.getPicture(LibraryActivity.this);
        }
        searchData();
    }

    private void searchData() {
        if (mData == null)
            mData = new ArrayList<>();
        // Builds a new list each call; empty search text keeps every item, since contains("") is
        // always true.
        mDataTemp = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mName.toLowerCase().contains(mView.tvName.getText().toString().toLowerCase())) {
                mDataTemp.add(mData.get(i));
            }
        }
    }

    private void resetSelect(boolean isResetData) {
        if (mAdapter != null) {
            mView.imgSelect.setImageResource(R.drawable.ic_check_all);
            mAdapter.mIsSelect = false;
            mView.llSelect.setVisibility(View.GONE);
            mView.imgSelectAll.setVisibility(View.GONE);
            // Keeps sItemPaths only when it has at least two entries and its last one is COPY or
            // CUT. For example, [/a.txt, COPY] survives, while [/a.txt, DELETE] or an empty list
            // is replaced.
            int size = Globals.sItemPaths.size();
            if (size < 2
                    || (!Globals.sItemPaths.get(size - 1).equals(KeyUtils.COPY) && !Globals.sItemPaths.get(size - 1).equals(
                    KeyUtils.CUT))) {
                Globals.sItemPaths = new ArrayList<>();
            }
            // With false, as after copy, cut or share, the items keep their check flags.
            if (isResetData) {
                for (int i = 0; i < mDataTemp.size(); i++) {
                    mDataTemp.get(i).mIsCheck = false;
                }
            }
            // Needs mDataTemp to be non-null, which searchData ensures.
            mAdapter.swap(mDataTemp);
        }
    }

    @Override
    public void onClick(View v) {
        clickSelect(v);
    }

    private void clickSelect(View v) {
        // Toggles selection mode; entering it empties sItemPaths, so any pending copy or cut is
        // dropped.
        if (v == mView.imgSelect) {
            if (mView.llSelect.getVisibility() == View.GONE) {
                mView.imgSelect.setImageResource(R.drawable.ic_clear);
                mAdapter.mIsSelect = true;
                mView.llSelect.setVisibility(View.VISIBLE);
                mView.imgSelectAll.setVisibility(View.VISIBLE);
                Globals.sItemPaths = new ArrayList<>();
                mAdapter.swap(mDataTemp);
            } else {
                resetSelect(true);
            }
        } else if (v == mView.imgSelectAll) {
            // Sets every filtered item to mIsAll, rebuilds the paths from those checks, then flips
            // the flag, so presses alternate between check-all and uncheck-all.
            for (int i = 0; i < mDataTemp.size(); i++) {
                mDataTemp.get(i).mIsCheck = mIsAll;
            }
            Globals.sItemPaths = new ArrayList<>();
            addItemPaths();
            mAdapter.swap(mDataTemp);
            mIsAll = !mIsAll;
        } else if (v == mView.imgCopy) {
            // Produces a list such as [/a, /b, COPY]; resetSelect(false) then keeps it because the
            // last entry is COPY.
            if (addItemPaths()) {
                Globals.sItemPaths.add(KeyUtils.COPY);
                resetSelect(false);
            }
        } else if (v == mView.imgCut) {
            if (addItemPaths()) {
                Globals.sItemPaths.add(KeyUtils.CUT);
                resetSelect(false);
            }
        } else if (v == mView.imgDelete) {
            // DELETE must be appended before OptionTask is created, because its field initializer
            // reads the last entry at construction.
            if (addItemPaths()) {
                Globals.sItemPaths.add(KeyUtils.DELETE);
                new OptionTask().execute();
            }

        } else if (v == mView.imgRename) {
            if (addItemPaths()) {
                Globals.sItemPaths.add(KeyUtils.RENAME);
                // The dialog shows the first selected name; the edited name comes back through
                // eventCompleted as RENAME2 and then goes to rename.
                mCustomDialog.showEditTextDialog(LibraryActivity.this, KeyUtils.RENAME2, "Rename",
                        new File(Globals.sItemPaths.get(0)).getName(), new File(Globals.sItemPaths.get(0)).getName());
            }
        } else if (v == mView.imgShare) {
            if (addItemPaths()) {
                // Removes directories from the list; i-- offsets the shift after remove, so for
                // [/dir, /f] the entry /f is still checked. No operation key is appended here.
                for (int i = 0; i < Globals.sItemPaths.size(); i++) {
                    if (new File(Globals.sItemPaths.get(i)).isDirectory()) {
                        Globals.sItemPaths.remove(i);
                        i--;
                    }
                }
                IntentUtils.shareMulti(getApplicationContext(), Globals.sItemPaths);
                resetSelect(false);
            }
        }
    }

    /**
     * Replaces sItemPaths with the checked paths of the filtered list. Returns false when nothing
     * is checked.
     */
    private boolean addItemPaths() {
        Globals.sItemPaths = new ArrayList<>();
        Iterator<ItemModel> it = mDataTemp.iterator();
        ItemModel fItem;
        while (it.hasNext()) {
            fItem = it.next();
            if (fItem.mIsCheck)
                Globals.sItemPaths.add(fItem.mDir);
        }
        return Globals.sItemPaths.size() > 0;
    }

    @Override
    public void eventCompleted(Object result) {
        ItemModel fItem;
        // Index 0 is the operation key and index 1 is a path or a new name.
        String[] fResult = (String[]) result;
        if (fResult[0].equals(KeyUtils.DELETE)) {
            // A single-item delete rebuilds sItemPaths in the [path, key] layout that OptionTask
            // expects.
            Globals.sItemPaths = new ArrayList<>();
            Globals.sItemPaths.add(fResult[1]);
            Globals.sItemPaths.add(fResult[0]);
            new OptionTask().execute();
        } else if (fResult[0].equals(KeyUtils.OPEN_WITH)) {
            OpenFileUtils.openWith(LibraryActivity.this, fResult[1]);
        } else if (fResult[0].equals(KeyUtils.ADD_TO_DESKTOP)) {
            ReplaceTo.createShortcut(LibraryActivity.this, fResult[1]);
        } else if (fResult[0].equals(KeyUtils.PROPERTIES)) {
            fItem = ExplorerUtils.getProperty(getApplicationContext(), new File(fResult[1]));
            mDialog.showPropertiesDialog(LibraryActivity.this, fItem);
        } else if (fResult[0].equals(KeyUtils.ADD_TO_FAVORITE)) {
            // Stores the path as both values of the favourite, then refreshes the slide menu and
            // opens the drawer.
            Database fDatabase = new Database();
            fDatabase.openOrCreateLocalDatabase(getApplicationContext());
            fDatabase.insertFav(fResult[1], fResult[1]);
            fDatabase.closeDatabase();
            Toast.makeText(getApplicationContext(), "Added to favourite !", Toast.LENGTH_LONG).show();
            mView.mSlideMenu.showFavourites();
            mView.drawer.openDrawer(Gravity.START);
        } else if (fResult[0].equals(KeyUtils.DELETE_FAV)) {
            Database fDatabase = new Database();
            fDatabase.openOrCreateLocalDatabase(getApplicationContext());
            fDatabase.deleteFav(fResult[1]);
            fDatabase.closeDatabase();
            Toast.makeText(getApplicationContext(), "deleted !", Toast.LENGTH_LONG).show();
            mView.mSlideMenu.showFavourites();
        } else if (fResult[0].equals(KeyUtils.COPY) || fResult[0].equals(KeyUtils.CUT)) {
            // A copy or cut from the item dialog only records [path, key], which resetSelect will
            // keep.
            Globals.sItemPaths = new ArrayList<>();
            Globals.sItemPaths.add(fResult[1]);
            Globals.sItemPaths.add(fResult[0]);
        } else if (fResult[0].equals(KeyUtils.RENAME)) {
            // Records [path, RENAME] so that rename processes exactly that one item.
            Globals.sItemPaths = new ArrayList<>();
            Globals.sItemPaths.add(fResult[1]);
            Globals.sItemPaths.add(fResult[0]);
            mCustomDialog.showEditTextDialog(LibraryActivity.this, KeyUtils.RENAME2, "Rename", new File(fResult[1])
                    .getName(), new File(fResult[1]).getName());
        } else if (fResult[0].equals(KeyUtils.RENAME2)) {
            rename(fResult[1]);
        } else if (fResult[0].equals(KeyUtils.SHARE)) {
            String type = ExplorerUtils.getTypeShare(getApplicationContext(), fResult[1]);
            // A folder share sends only its direct non-directory children from getItems.
            if (type.equals("folder")) {
                ArrayList<ItemModel> fItems = ExplorerUtils.getItems(getApplicationContext(), fResult[1]);
                ArrayList<String> fItemS = new ArrayList<>();
                for (int i = 0; i < fItems.size(); i++) {
                    if (!fItems.get(i).mIsDirectory) {
                        fItemS.add(fItems.get(i).mDir);
                    }
                }
                IntentUtils.shareMulti(getApplicationContext(), fItemS);
            } else {
                IntentUtils.share(getApplicationContext(), fResult[1], type);
            }
        } else {
            // Any other key, for example one meant for folders, is not supported on this screen.
            Toast.makeText(getApplicationContext(), "Cannot use this function on libraries", Toast.LENGTH_LONG).show();
        }
    }

    private void rename(String name) {
        // The loop stops before the last entry, which is the operation key. With fName "photo.jpg"
        // and three selected paths, the results are photo.jpg, photo1.jpg and photo2.jpg, each in
        // its own parent directory.
        String fName = ExplorerUtils.getNewName(name, mDataTemp);
        for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
            String newName = fName;
            // every item after the first gets its index appended before the extension
            if (i > 0) {
                String[] fPathName = newName.split("\\.");
                String preName = fPathName[0];
                newName = preName + i;
                if (fPathName.length > 1)
                    newName += "." + fPathName[fPathName.length - 1];
            }
            File in = new File(Globals.sItemPaths.get(i));
            FileUtils.renameFile(in, new File(in.getParent() + "/" + newName));
        }
        // Reloads the library so that the grid shows the new names.
        new TaskItem().execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then leaves selection mode, and only then leaves the
        // activity.
        if (mView.drawer.isDrawerOpen(Gravity.START)) {
            mView.drawer.closeDrawer(Gravity.START);
        } else if (mView.llSelect.getVisibility() != View.GONE) {
            resetSelect(true);
        } else {
            super.onBackPressed();
        }
    }

    private class OptionTask extends AsyncTask<Void, Void, Void> {
        /**
         * This initializer runs on the UI thread when the task is constructed, so the operation
         * type is taken from sItemPaths at that moment.
         */
        String mType = Globals.sItemPaths.get(Globals.sItemPaths.size() - 1);

        @Override
        protected void onPreExecute() {
            mView.imgMenu.setImageResource(R.anim.progress_bg);
            AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu.getDrawable();
            yourAnimation.start();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Deletes every entry except the last (the key); any other type does nothing in the
            // background.
            if (mType.equals(KeyUtils.DELETE)) {
                for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
                    FileUtils.deleteFiles(new File(Globals.sItemPaths.get(i)));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Restores the menu icon and reloads, so deleted items disappear from the grid.
            mView.imgMenu.setImageResource(R.drawable.ic_menu);
            new TaskItem().execute();

        }
    }

    private class TaskItem extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Swaps the menu icon for an animated progress drawable; the cast expects that
            // resource to inflate as an AnimationDrawable.
            mView.imgMenu.setImageResource(R.anim.progress_bg);
            AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu.getDrawable();
            yourAnimation.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loads and filters on the background thread; the adapter is updated only in
            // onPostExecute.
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mView.imgMenu.setImageResource(R.drawable.ic_menu);
            // Runs on the UI thread: shows the filtered list and clears all checks.
            resetSelect(true);
        }
    }
}
