/*
 * Each test makes files under the test folder, starts MainActivity on a folder, and checks the
 * grid's names and icons along with the intents, toasts and files that taps produce. Moves to
 * another folder are checked through the started MainActivity intent and its path extra.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevex.AppTestCase;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Browse, open, new folder and search. */
public class BrowseTest extends AppTestCase {

    private String nextPath() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The test fails if the next start is not MainActivity, so a path is read only from a
        // navigation.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(KeyUtils.PATH);
    }

    private static int iconOf(View row) {
        ImageView icon = row.findViewById(R.id.imgIcon);
        // Icons are compared by resource id, which Robolectric records on drawables it creates
        // from a resource.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseListsFoldersFirstWithIconsAndOpensFolders() throws Exception {
        File docs = folder(sdcard, "Docs");
        file(docs, "b.txt");
        file(docs, "A.mp3");
        File sub = folder(docs, "sub");
        MainActivity activity = startMain(docs);

        // Folders come first, then files by case-insensitive name, so "A.mp3" precedes "b.txt".
        assertEquals(Arrays.asList("sub", "A.mp3", "b.txt"), names(activity));
        assertEquals(R.drawable.ic_folder1, iconOf(row(activity, "sub")));
        assertEquals(R.drawable.ic_file, iconOf(row(activity, "b.txt")));

        row(activity, "sub").performClick();
        assertEquals(sub.getAbsolutePath(), nextPath());

        LinearLayout bar = activity.findViewById(R.id.llSearch);
        // The bar's third-last child is expected to show "sdcard", the parent of the current Docs
        // folder.
        TextView segment = (TextView) bar.getChildAt(bar.getChildCount() - 3);
        assertEquals("sdcard", segment.getText().toString());
        segment.performClick();
        assertEquals(sdcard.getAbsolutePath(), nextPath());

        // The first tvEdit tap shows the editable path field, and the second submits the typed
        // path.
        click(activity, R.id.tvEdit);
        EditText path = activity.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, path.getVisibility());
        path.setText(sub.getAbsolutePath());
        click(activity, R.id.tvEdit);
        assertEquals(sub.getAbsolutePath(), nextPath());
    }

    @Test
    public void tapOpensAFileInAnAppThatViewsItElseSaysNoneCan() throws Exception {
        File text = file(sdcard, "read.txt");
        MainActivity activity = startMain(sdcard);
        row(activity, "read.txt").performClick();
        // With no resolved viewer, nothing starts and a toast names the file.
        assertEquals("No applications can open read.txt", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        assertTapViews(activity, text);

        option(activity, "read.txt", R.id.tvOpenWith);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent in EXTRA_INTENT, so its data is checked there.
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(text), offered.getData());
    }

    @Test
    public void newFolderIsMadeAndAnExistingNameIsRefused() {
        MainActivity activity = startMain(sdcard);
        click(activity, R.id.imgNew);
        // Accepting the proposed name creates "New Folder".
        clickInDialog(R.id.rlOK);
        assertTrue(new File(sdcard, "New Folder").isDirectory());
        assertEquals(Arrays.asList("New Folder"), names(activity));

        click(activity, R.id.imgNew);
        EditText name = dialogView(R.id.etContent);
        // The proposal skips the taken name, numbered as getNewName does it.
        assertEquals("New Folder1", name.getText().toString());
        name.setText("New Folder");
        clickInDialog(R.id.rlOK);
        // Typing the taken name over the proposal is refused with a toast.
        assertEquals("Folder is exist !", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("New Folder"), names(activity));
    }

    @Test
    public void searchFindsNamesUnderExternalStorageInAllFolders() throws Exception {
        file(folder(sdcard, "a/deep"), "report.txt");
        file(sdcard, "REPORT.pdf");
        file(sdcard, "other.txt");
        file(sdcard, "MyReport.doc");
        // The search starts inside "a" yet finds files in the storage root.
        MainActivity activity = startMain(folder(sdcard, "a"));
        click(activity, R.id.imgSearch);
        ((EditText) activity.findViewById(R.id.etTopBarSearch)).setText("report");
        click(activity, R.id.imgTopBarSearch);
        // Matching ignores case and position, so other.txt is the only file left out.
        assertEquals(3, names(activity).size());
        assertTrue(names(activity).containsAll(
                Arrays.asList("report.txt", "REPORT.pdf", "MyReport.doc")));
        row(activity, "report.txt");
        // The grid must sit below the search bar, not under it.
        assertTrue(grid(activity).getTop()
                >= activity.findViewById(R.id.rlTopBarSearch).getBottom());
    }
}
