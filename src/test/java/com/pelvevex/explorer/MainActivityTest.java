/*
 * Tests MainActivity behaviour that spans screens: returning a picked file to a calling app,
 * switching to root through su for folders outside the sdcard, the order in which back closes
 * panels before exiting, and how often ads are shown. Several checks read shared static state in
 * Globals and values stored in preferences, because these carry over from one MainActivity
 * instance to the next. The root test relies on a fake su shell whose granted flag decides whether
 * protected folders can be read.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvevex.AppTestCase;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import eu.chainfire.libsuperuser.Shell;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/** Pick mode, root, back and exit, ads. */
public class MainActivityTest extends AppTestCase {

    @Test
    public void pickModeHandsTheTappedFileBackToTheCaller() throws Exception {
        // With ACTION_GET_CONTENT, a tap on a file must end the activity with RESULT_OK and the
        // file URI instead of opening it.
        File picked = file(sdcard, "pic.png");
        MainActivity activity = startMain(
                new Intent(Intent.ACTION_GET_CONTENT).setClass(app, MainActivity.class));
        row(activity, "pic.png").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(picked), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
        // The pick flag is expected to be cleared once the pick finishes, and to stay cleared when
        // a normal launcher start follows.
        assertFalse(Globals.sIsPickup);

        startMain(new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class));
        assertFalse(Globals.sIsPickup);
    }

    /**
     * Formats a file's POSIX permissions as a nine-letter string such as rwx------, so modes can
     * be compared as text.
     */
    private static String mode(File file) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
    }

    @Test
    public void rootOpensInternalFoldersAndCopiesFromThemThroughSu() throws Exception {
        // The internal folder is made beside the sdcard rather than inside it, and INTERNAL_PATH
        // is pointed at it, so the app treats it as outside external storage.
        File internal = folder(sdcard.getParentFile(), "data");
        File locked = folder(internal, "locked");
        Files.setPosixFilePermissions(locked.toPath(), PosixFilePermissions.fromString("rwx------"));
        file(internal, "f.txt");
        File to = folder(sdcard, "to");
        KeyUtils.INTERNAL_PATH = internal.getAbsolutePath();

        option(startMain(internal), "f.txt", R.id.tvCopy);
        click(startMain(to), R.id.imgPaste);
        // Without su granted, the copy and paste leave the locked folder's mode untouched and copy
        // nothing.
        assertEquals("rwx------", mode(locked));
        assertFalse(new File(to, "f.txt").exists());

        Shell.SU.setGranted(true);
        option(startMain(internal), "f.txt", R.id.tvCopy);
        // Once su is granted, the copy alone changes the mode from rwx------ to rwx---r-x, opening
        // read and execute to others before any paste.
        assertEquals("rwx---r-x", mode(locked));
        click(startMain(to), R.id.imgPaste);
        assertTrue(new File(to, "f.txt").exists());

        // Cutting and pasting into the same folder must leave the file where it was.
        option(startMain(internal), "f.txt", R.id.tvCut);
        click(startMain(internal), R.id.imgPaste);
        assertTrue(new File(internal, "f.txt").exists());
    }

    /**
     * Back may post work to the main looper, so the looper is run before the caller checks the
     * result.
     */
    private static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void backClosesPanelsInTurnThenAsksForARatingAndExitsOnTheSecond() {
        // inner is started first so it can be used after the sdcard screen has finished.
        MainActivity inner = startMain(folder(sdcard, "inner"));
        MainActivity activity = startMain(sdcard);
        // Back on a screen at the sdcard root finishes straight away, with no toast and one entry
        // left in Globals.sRoot.
        back(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, Globals.sRoot.size());
        assertEquals(0, ShadowToast.shownToastCount());

        // Each back here must close just the panel opened before it, drawer, search, selection and
        // settings in turn, with no toast or dialog.
        activity = inner;
        click(activity, R.id.imgMenu);
        back(activity);
        click(activity, R.id.imgSearch);
        back(activity);
        click(activity, R.id.imgSelect);
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.llSelect).getVisibility());
        click(activity, R.id.imgSetting);
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.llSetting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSetting).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // The first back with nothing open shows a toast and a rating dialog but keeps the
        // activity running.
        back(activity);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the rating stores IsRating and opens the store page for this package.
        assertTrue(Utils.getBooleanPreferences(app, "IsRating"));
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(app).getNextStartedActivity().getData());

        // The second back exits, saves KeyUtils.SDCARD_PATH as the history path and shows no
        // further dialog.
        back(activity);
        assertTrue(activity.isFinishing());
        assertEquals(KeyUtils.SDCARD_PATH, Utils.getStringPreferences(app, KeyUtils.HISTORY_PATH));
        assertEquals(rating, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerIsRequestedAndAnInterstitialOnEverySixthScreen() {
        // Each start adds one to the Ads_Full counter, so after five starts it reads 1, 2, 3, 4,
        // 5, and the sixth start resets it to 0.
        for (int i = 1; i <= 5; i++) {
            startMain(sdcard);
            assertEquals(i, Utils.getIntPreferences(app, "Ads_Full"));
        }
        assertNotNull(Globals.sAds);
        startMain(sdcard);
        assertEquals(0, Utils.getIntPreferences(app, "Ads_Full"));
    }
}
