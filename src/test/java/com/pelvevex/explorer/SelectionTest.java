/*
 * Tests selection mode and its toolbar actions: copy and paste, select all with delete, rename of
 * several items, and share. The select helper turns on selection and taps rows by name, so a
 * test's tick state is whatever those taps leave. Expected listings reveal the naming rules for
 * clashes, such as the copy of a.txt landing as a1.txt beside the existing a.txt.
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

import com.pelvevex.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Selection mode and its actions. */
public class SelectionTest extends AppTestCase {

    /**
     * Each tap on a row toggles its tick while selection is on, so passing a name twice would
     * untick it.
     */
    private static void select(MainActivity activity, String... names) {
        click(activity, R.id.imgSelect);
        for (String name : names) {
            row(activity, name).performClick();
        }
    }

    @Test
    public void copiedSelectionIsPastedIntoAnotherFolderUnderFreeNames() throws Exception {
        File from = folder(sdcard, "from");
        file(from, "a.txt");
        file(from, "b.txt");
        file(from, "c.txt");
        File to = folder(sdcard, "to");
        file(to, "a.txt");
        MainActivity source = startMain(from);
        select(source, "a.txt", "b.txt");
        click(source, R.id.imgCopy);
        // After copying, the paste bar shows on this screen and on the next screen opened, so the
        // copied items are kept between activities.
        assertEquals(View.VISIBLE, source.findViewById(R.id.llPaste).getVisibility());

        MainActivity target = startMain(to);
        assertEquals(View.VISIBLE, target.findViewById(R.id.llPaste).getVisibility());
        click(target, R.id.imgPaste);
        // The target already held a.txt, so the copied a.txt is renamed a1.txt while b.txt keeps
        // its name; the source still has all three files.
        assertEquals(Arrays.asList("a.txt", "a1.txt", "b.txt"), names(target));
        assertEquals(3, from.list().length);
    }

    @Test
    public void selectAllThenDeleteTakesTheItemsStillTicked() throws Exception {
        file(sdcard, "a.txt");
        file(folder(sdcard, "sub"), "b.txt");
        file(sdcard, "keep.txt");
        MainActivity activity = startMain(sdcard);
        click(activity, R.id.imgSelect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSelectAll).getVisibility());
        click(activity, R.id.imgSelectAll);
        // After select all, tapping keep.txt unticks it, so only a.txt and the sub folder with its
        // file are deleted, as the "Delete 2 items" toast counts.
        row(activity, "keep.txt").performClick();
        click(activity, R.id.imgDelete);
        assertEquals("Delete 2 items", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("keep.txt"), names(activity));
    }

    @Test
    public void renamingSeveralNumbersTheNamesAfterTheFirst() throws Exception {
        file(sdcard, "x.txt");
        file(sdcard, "y.txt");
        file(sdcard, "z.txt");
        MainActivity activity = startMain(sdcard);
        select(activity, "x.txt", "y.txt");
        click(activity, R.id.imgRename);
        EditText name = dialogView(R.id.etContent);
        // The rename dialog starts with the first selected name.
        assertEquals("x.txt", name.getText().toString());
        name.setText("z.txt");
        clickInDialog(R.id.rlOK);
        // z.txt already exists, so both renamed files clash; the expected names show a 1 added
        // before the extension for one and two for the other.
        assertEquals(Arrays.asList("z.txt", "z1.txt", "z11.txt"), names(activity));
    }

    @Test
    public void sharingSendsTheSelectedFilesButNotFolders() throws Exception {
        File text = file(sdcard, "a.txt");
        folder(sdcard, "sub");
        MainActivity activity = startMain(sdcard);
        select(activity, "a.txt", "sub");
        click(activity, R.id.imgShare);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The folder sub was ticked too but sends no stream, so only files are shared.
        assertEquals(Collections.singletonList(Uri.fromFile(text)), streams);
        // Sharing ends selection mode and leaves the shared file in place.
        assertFalse(activity.findViewById(R.id.llSelect).isShown());
        assertTrue(text.exists());
    }
}
