/*
 * Tests SplashActivity routing: which folder the MainActivity it starts opens, and that the
 * favourites database is usable after a first run. launch builds the splash screen and returns the
 * intent it started, which the tests can hand to startMain. The last test leaves a pick session by
 * pressing back twice and then checks that a normal launch still opens and can view a file.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvevex.AppTestCase;
import com.pelvevex.data.Database;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class SplashActivityTest extends AppTestCase {

    /**
     * The splash screen is not kept; only the intent it starts is returned, for checks or for
     * starting the next screen by hand.
     */
    private Intent launch(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunCreatesFavouritesAndOpensThePathExtra() throws Exception {
        File folder = folder(sdcard, "Shortcut");
        file(folder, "b.txt");
        folder(folder, "a");

        Intent next = launch(new Intent(app, SplashActivity.class)
                .putExtra(KeyUtils.PATH, folder.getAbsolutePath()));

        // With a PATH extra the splash hands that folder to MainActivity, which lists the folder a
        // before the file b.txt.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("a", "b.txt"), names(startMain(next)));
        Database database = new Database();
        database.openOrCreateLocalDatabase(app);
        database.insertFav(folder.getAbsolutePath(), "Shortcut");
        // After the splash run, inserting this folder once leaves exactly one favourite in the
        // database.
        assertEquals(1, database.getFav(app).size());
        database.closeDatabase();
    }

    @Test
    public void launchOpensTheLastFolderShownElseExternalStorage() {
        Intent intent = new Intent(app, SplashActivity.class);
        // With no extra and no folder shown before, the splash falls back to KeyUtils.SDCARD_PATH.
        assertEquals(KeyUtils.SDCARD_PATH, launch(intent).getStringExtra(KeyUtils.PATH));

        File last = folder(sdcard, "Last");
        // Showing a folder is enough for it to be remembered as the next launch's start folder.
        startMain(last);
        assertEquals(last.getAbsolutePath(), launch(intent).getStringExtra(KeyUtils.PATH));
    }

    @Test
    public void launcherStartAfterAPickLeftWithBackOpensWithoutThrowingAndViewsATappedFile()
            throws Exception {
        File notes = file(sdcard, "notes.txt");
        MainActivity pick = startMain(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .setClass(app, MainActivity.class));
        // Two backs are pressed to leave the pick screen completely, so the launch below follows a
        // pick that ended with back and not with a tapped file.
        pick.onBackPressed();
        pick.onBackPressed();
        idle();

        MainActivity activity = startMain(launch(new Intent(app, SplashActivity.class)));
        assertTapViews(activity, notes);
        assertFalse(activity.isFinishing());
    }
}
