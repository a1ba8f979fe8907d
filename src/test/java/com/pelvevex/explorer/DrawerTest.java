/*
 * Tests the navigation drawer and the library screen that its music entry opens, driving both
 * through Robolectric. The first test seeds favourites straight into the Database and then checks
 * that the drawer lists, opens and deletes them. The second test lays out a small music tree and
 * checks that the library finds files in nested folders, filters by typed text, refuses zipping
 * and deletes what stays ticked.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevex.AppTestCase;
import com.pelvevex.data.Database;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** The favourites in the drawer, and the libraries it opens. */
public class DrawerTest extends AppTestCase {

    /**
     * A ListView only creates row views when it is laid out, so it is measured and laid out at a
     * fixed 500 by 2000 size here; otherwise getChildAt would return null. It is called again
     * after a deletion to pick up the adapter's new rows.
     */
    private static ListView favourites(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list;
    }

    @Test
    public void favouritesAreListedOpenedAndDeletedAfterConfirming() throws Exception {
        File kept = folder(sdcard, "Kept");
        Database database = new Database();
        database.openOrCreateLocalDatabase(app);
        // A fresh database must start with no favourites, or the later counts of one listed and
        // zero remaining would not hold.
        assertEquals(0, database.getFav(app).size());
        // This entry points at a path that is never created, so the single listed row below shows
        // the drawer leaves out favourites whose folder is missing.
        database.insertFav(new File(sdcard, "gone").getAbsolutePath(), "gone");
        database.insertFav(kept.getAbsolutePath(), "Kept");
        database.closeDatabase();

        MainActivity activity = startMain(sdcard);
        click(activity, R.id.imgMenu);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .isDrawerOpen(Gravity.START));
        // Two favourites were stored but only Kept exists on disk, which is why the expected count
        // is 1.
        ListView list = favourites(activity);
        assertEquals(1, list.getAdapter().getCount());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(kept.getAbsolutePath(), next.getStringExtra(KeyUtils.PATH));

        // A long press must start no activity; it opens a confirm dialog instead.
        longPress(list.getChildAt(0));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        clickInDialog(R.id.rlOK);
        assertEquals("deleted !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favourites(activity).getAdapter().getCount());
        // The database is expected to be empty, so the entry for the missing folder, which was
        // never listed, is gone as well as the deleted one.
        database.openOrCreateLocalDatabase(app);
        assertEquals(0, database.getFav(app).size());
        database.closeDatabase();
    }

    @Test
    public void libraryListsItsFilesFiltersAndRefusesOptionsItDoesNotOffer() throws Exception {
        // The music library must find one.mp3 inside a nested folder, match the upper-case .OGG
        // extension and skip note.txt.
        file(folder(sdcard, "deep/er"), "one.mp3");
        File loud = file(sdcard, "Loud.OGG");
        file(sdcard, "note.txt");
        click(startMain(sdcard), R.id.rlMusic);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(KeyUtils.MUSIC, open.getStringExtra(KeyUtils.PATH));

        // The intent captured from the click is replayed by hand, because Robolectric records
        // started activities but does not launch them.
        LibraryActivity library =
                Robolectric.buildActivity(LibraryActivity.class, open).setup().get();
        idle();
        assertEquals(new HashSet<>(Arrays.asList("one.mp3", "Loud.OGG")),
                new HashSet<>(names(library)));

        ((EditText) library.findViewById(R.id.tvName)).setText("lOUD");
        // The mixed-case query "lOUD" still matches Loud.OGG, so the filter ignores case.
        assertEquals(Arrays.asList("Loud.OGG"), names(library));

        option(library, "Loud.OGG", R.id.tvZipTo);
        assertEquals("Cannot use this function on libraries", ShadowToast.getTextOfLatestToast());

        ((EditText) library.findViewById(R.id.tvName)).setText("");
        click(library, R.id.imgSelect);
        click(library, R.id.imgSelectAll);
        row(library, "one.mp3").performClick();
        click(library, R.id.imgDelete);
        assertTrue(!loud.exists());
        assertEquals(Arrays.asList("one.mp3"), names(library));
    }
}
