/*
 * Keeps a list of favourite file paths in a private SQLite database named explorer.db, reached
 * through one shared instance from getInstance. openOrCreateLocalDatabase must run before any
 * other method, and createTable must have made the favourites table before inserts or reads.
 * insertFav numbers each new row one above the current maximum id and skips paths already stored.
 * getFav turns each stored path back into an item through ExplorerUtils, and on any failure it
 * reopens the database and recreates the table.
 */
package com.pelvevex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.KeyUtils;

import java.io.File;
import java.util.ArrayList;

public class Database {

    /**
     * Null until openOrCreateLocalDatabase runs; every query method dereferences it without a
     * check.
     */
    private SQLiteDatabase mLocalDatabase=null;
    private static Database sInstance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build their own
     * instance.
     */
    public static synchronized Database getInstance() {
        if (sInstance == null) {
            sInstance = new Database();
        }
        return sInstance;
    }

    public void openOrCreateLocalDatabase(Context context) {
        mLocalDatabase = context.openOrCreateDatabase("explorer.db", Context.MODE_PRIVATE,
                null);
    }

    public void closeDatabase() {
        mLocalDatabase.close();
    }

    /**
     * Columns are declared in the order id, path, name, which getFav relies on when it reads
     * columns 0 and 1 from SELECT *. Because there is no IF NOT EXISTS, running this when the
     * table already exists makes execSQL throw.
     */
    public void createTable() {
        String fSQL = "CREATE TABLE " + KeyUtils.FAVOURITE + " (" + KeyUtils.ID + " INTEGER ,";
        fSQL += KeyUtils.PATH + " TEXT , ";
        fSQL += KeyUtils.NAME + " TEXT)";
        mLocalDatabase.execSQL(fSQL);
    }

    public void insertFav(String path, String name) {
        if (!isFavExist(path)) {
            ContentValues fValues = new ContentValues();
            // With stored ids 1, 2 and 5 the new row gets 6. Ids freed by deleteFav are reused
            // only when they were the maximum.
            fValues.put(KeyUtils.ID, getMaxId(KeyUtils.FAVOURITE) + 1);
            fValues.put(KeyUtils.PATH, path);
            fValues.put(KeyUtils.NAME, name);
            mLocalDatabase.insert(KeyUtils.FAVOURITE, null, fValues);
        }
    }

    public ArrayList<ItemModel> getFav(Context context) {
        ItemModel fItem;
        ArrayList<ItemModel> fItems = new ArrayList<>();
        try {
            Cursor fCursor = mLocalDatabase.rawQuery("SELECT * FROM " + KeyUtils.FAVOURITE,
                    null);
            fCursor.moveToFirst();
            while (!fCursor.isAfterLast()) {
                // Column 1 holds the path. When ExplorerUtils returns null for a path, that row is
                // left out of the list but stays in the table.
                fItem = ExplorerUtils.getItemFromFile(context, new File(fCursor.getString(1)));
                if (fItem != null) {
                    fItem.mId = fCursor.getString(0);
                    fItems.add(fItem);
                }
                fCursor.moveToNext();
            }
            fCursor.close();
        } catch (Exception e) {
            closeDatabase();
            openOrCreateLocalDatabase(context);
            createTable();
            Utils.setFirstTimeLauch(context, false);
        }
        return fItems;
    }

    /**
     * @param table : Name of Table.
     * @return Max number of Id.
     */
    public int getMaxId(String table) {
        int fId = 0;
        Cursor fCursor = mLocalDatabase.rawQuery("SELECT MAX(Id) FROM " + table, null);
        fCursor.moveToFirst();
        // The aggregate query yields a single row, so the loop only copies that one value.
        while (!fCursor.isAfterLast()) {
            fId = fCursor.getInt(0);
            fCursor.moveToNext();
        }
        fCursor.close();
        return fId;
    }

    /**
     * @param table : Name of Table.
     * @return false : if id not Exist.
     */
    public boolean isIdExist(String table, String id) {
        boolean fIsExist = false;
        // The id is spliced into the SQL unquoted, so it must be numeric text such as "3".
        Cursor fCursor = mLocalDatabase.rawQuery("SELECT * FROM " + table + " where Id = " + id,
                null);
        fCursor.moveToFirst();
        while (!fCursor.isAfterLast()) {
            fIsExist = true;
            break;
        }
        fCursor.close();
        return fIsExist;
    }

    /**
     * @return false : if path not Exist.
     */
    public boolean isFavExist(String path) {
        boolean fIsExist = false;
        // Doubling each single quote keeps the path inside the quoted SQL literal. For example,
        // a/it's becomes a/it''s and matches the stored value.
        path = path.replace("'", "''");
        Cursor fCursor = mLocalDatabase.rawQuery("SELECT * FROM " + KeyUtils.FAVOURITE + " where "
                + KeyUtils.PATH + " = '" + path + "'", null);
        fCursor.moveToFirst();
        // Runs at most once: finding a first row is enough to report the path as present.
        while (!fCursor.isAfterLast()) {
            fIsExist = true;
            break;
        }
        fCursor.close();
        return fIsExist;
    }

    /**
     * @param Id : id of the Item to be deleted.
     */
    public void deleteFav(String Id) {
        // Removes every row whose id equals Id, which goes into the where clause as is and so must
        // be numeric text.
        mLocalDatabase.delete(KeyUtils.FAVOURITE, KeyUtils.ID + " = " + Id, null);
    }


}
