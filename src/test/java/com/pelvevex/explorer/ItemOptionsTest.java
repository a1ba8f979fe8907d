/*
 * Tests the options dialog opened by long-pressing an item: cut and paste, zip, delete, extract,
 * rename, favourites, desktop shortcut, properties and share. Each test creates real files under
 * the test sdcard, starts a MainActivity on a folder, picks an option and then checks the file
 * system, the database, the broadcasts or the intents the app recorded. A cut or copy on one
 * screen is pasted by clicking paste on a second MainActivity, so the pending clipboard has to
 * survive from one screen to the next.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevex.AppTestCase;
import com.pelvevex.data.Database;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The options of a long-pressed item. */
public class ItemOptionsTest extends AppTestCase {

    @Test
    public void cutItemIsMovedIntoTheFolderWherePasteIsPressed() throws Exception {
        File moved = file(sdcard, "a.txt");
        File to = folder(sdcard, "to");
        MainActivity activity = startMain(sdcard);
        longPress(row(activity, "a.txt"));
        // A long press alone must show no toast; only the chosen option acts.
        assertEquals(0, ShadowToast.shownToastCount());
        clickInDialog(R.id.tvCut);
        // The paste happens on a new screen opened on the target folder, so the cut is held beyond
        // the activity where it was made.
        click(startMain(to), R.id.imgPaste);
        assertFalse(moved.exists());
        assertTrue(new File(to, "a.txt").exists());
    }

    @Test
    public void folderIsZippedDeletedAndExtractedBack() throws Exception {
        file(folder(sdcard, "box/inner"), "deep.txt");
        MainActivity activity = startMain(sdcard);
        // Zipping puts box.zip beside the folder and keeps the folder, which is why both names are
        // listed.
        option(activity, "box", R.id.tvZipTo);
        assertEquals(Arrays.asList("box", "box.zip"), names(activity));

        option(activity, "box", R.id.tvDelete);
        assertEquals(Collections.singletonList("box.zip"), names(activity));

        // The zip is deleted-free only because the source folder was deleted first; extraction
        // must recreate box/inner/deep.txt from the archive alone.
        row(activity, "box.zip").performLongClick();
        assertEquals(View.VISIBLE, dialogView(R.id.rlExtractTo).getVisibility());
        clickInDialog(R.id.tvExtractTo);
        // The expected content equals the file's own name, so this only holds if the files made by
        // file() hold their names.
        assertEquals("deep.txt",
                new String(java.nio.file.Files.readAllBytes(
                        new File(sdcard, "box/inner/deep.txt").toPath())));
    }

    @Test
    public void apkIsExtractedIntoAFolderOfItsName() throws Exception {
        File zip = new File(sdcard, "box.zip");
        file(folder(sdcard, "box"), "x.txt");
        MainActivity activity = startMain(sdcard);
        option(activity, "box", R.id.tvZipTo);
        // The archive is renamed to .apk to show that extraction treats an apk like a zip and
        // unpacks it into a folder named after it, here app.
        assertTrue(zip.renameTo(new File(sdcard, "app.apk")));
        option(startMain(sdcard), "app.apk", R.id.tvExtractTo);
        assertTrue(new File(sdcard, "app/box/x.txt").exists());
    }

    @Test
    public void renameFavouriteDesktopPropertiesAndShare() throws Exception {
        File folder = folder(sdcard, "Work");
        File text = file(folder, "notes.txt");
        file(folder, "more.txt");
        MainActivity activity = startMain(sdcard);

        // After the rename the old File objects no longer point at real paths, so folder and text
        // are rebuilt from the new name below.
        option(activity, "Work", R.id.tvRename);
        ((EditText) dialogView(R.id.etContent)).setText("Jobs");
        clickInDialog(R.id.rlOK);
        assertEquals(Collections.singletonList("Jobs"), names(activity));
        folder = new File(sdcard, "Jobs");
        text = new File(folder, "notes.txt");

        option(activity, "Jobs", R.id.tvAddToFavorite);
        assertEquals("Added to favourite !", ShadowToast.getTextOfLatestToast());
        Database database = new Database();
        database.openOrCreateLocalDatabase(app);
        assertEquals(folder.getAbsolutePath(), database.getFav(app).get(0).mDir);
        database.closeDatabase();

        option(activity, "Jobs", R.id.tvAddToDesktop);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken because earlier steps may have sent others.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        // The shortcut must reopen the folder through SplashActivity with the path extra, not
        // through MainActivity directly.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Jobs", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), start.getStringExtra(KeyUtils.PATH));

        option(activity, "Jobs", R.id.tvProperties);
        assertEquals("Folder", ((TextView) dialogView(R.id.tvType)).getText().toString());
        // 17 B is 9 + 8, the lengths of "notes.txt" and "more.txt", so the folder size is the sum
        // of its two files only if each file holds its own name.
        assertEquals("17 B", ((TextView) dialogView(R.id.tvSize)).getText().toString());

        // Sharing a folder sends its files as a multiple send with one stream for each of the two
        // files inside.
        option(activity, "Jobs", R.id.tvShare);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());

        // A single text file is sent as a plain ACTION_SEND with a text/plain type and its file
        // URI.
        option(startMain(folder), "notes.txt", R.id.tvShare);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Uri.fromFile(text), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
