/*
 * Tests the view mode, folder colour and wallpaper choices, and checks that each one is written to
 * preferences and applied again on a later screen. nextScreen clears the static copies held in
 * Globals before starting a new MainActivity, so settings can only return through preferences. The
 * wallpaper test replies to the gallery request by hand and then polls until the image loader has
 * put the picture behind the grid.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevex.AppTestCase;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** View mode, folder colour and wallpaper, each saved for later screens. */
public class ScreenSettingsTest extends AppTestCase {

    /** A later screen in a new process: nothing is remembered but the preferences. */
    private MainActivity nextScreen() {
        // Without clearing these statics the next screen could reuse the in-memory view and colour
        // and hide a setting that was never saved.
        Globals.sView = null;
        Globals.sColor = 0;
        return startMain(sdcard);
    }

    @Test
    public void viewModeSetsColumnsAndRowsAndIsReadBackOnTheNextScreen() throws Exception {
        file(sdcard, "a.txt");
        MainActivity activity = startMain(sdcard);
        // The default view has 4 columns; small icons give 6 and detail gives 1.
        assertEquals(4, grid(activity).getNumColumns());

        click(activity, R.id.imgView);
        clickInDialog(R.id.rlSmallIcon);
        assertEquals(6, grid(activity).getNumColumns());

        click(activity, R.id.imgView);
        clickInDialog(R.id.rlDetail);
        assertEquals(1, grid(activity).getNumColumns());
        // The detail row shows the file's full path, not only its name.
        TextView path = row(activity, "a.txt").findViewById(R.id.tvPath);
        assertEquals(new File(sdcard, "a.txt").getAbsolutePath(), path.getText().toString());
        assertEquals(KeyUtils.DETAIL, Utils.getStringPreferences(app, KeyUtils.VIEW));

        MainActivity next = nextScreen();
        assertEquals(1, grid(next).getNumColumns());
        // Detail rows on the later screen are LinearLayouts, so the layout came from the saved
        // mode and not only the column count.
        assertTrue(row(next, "a.txt") instanceof LinearLayout);

        click(next, R.id.imgView);
        clickInDialog(R.id.rlList);
        // Switching back to list mode must not get in the way of back exiting at the sdcard root.
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void folderColourPopupRecoloursFoldersAndIsReadBackOnTheNextScreen() {
        folder(sdcard, "Music");
        MainActivity activity = startMain(sdcard);
        click(activity, R.id.imgColor);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout items = popup.getContentView().findViewById(
                com.pelvevex.ninexgenlibs.R.id.tracks);
        // The popup offers six colours; the one at index 2 is saved as "2" and draws folders with
        // ic_folder3, so choice n maps to ic_folder(n + 1).
        assertEquals(6, items.getChildCount());
        items.getChildAt(2).performClick();
        idle();

        // Picking a colour also dismisses the popup.
        assertTrue(!popup.isShowing());
        assertEquals("2", Utils.getStringPreferences(app, KeyWordUtils.COLOR));
        assertEquals(R.drawable.ic_folder3, folderIcon(activity));
        assertEquals(R.drawable.ic_folder3, folderIcon(nextScreen()));
    }

    /**
     * Reads the resource id behind the Music row's icon, so the drawable can be compared without
     * knowing the colour values.
     */
    private static int folderIcon(MainActivity activity) {
        ImageView icon = row(activity, "Music").findViewById(R.id.imgIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wallpaperFromTheGalleryShowsBehindTheGridNowAndLater() throws Exception {
        File picture = new File(sdcard, "sky.png");
        // A PNG from the app's own resources serves as the gallery picture, giving the loader a
        // real image to decode.
        java.nio.file.Files.copy(new File("src/main/res/drawable/fab_view.png").toPath(),
                picture.toPath());
        MainActivity activity = startMain(sdcard);
        click(activity, R.id.imgWallpaper);
        ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        // The wallpaper button must ask for a picture with ACTION_PICK under the GALLERY_PICTURE
        // request code, which the reply below reuses.
        assertEquals(KeyWordUtils.GALLERY_PICTURE, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());

        shadowOf(activity).receiveResult(request.intent, MainActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getAbsolutePath(),
                Utils.getStringPreferences(app, KeyWordUtils.WALLPAPER));
        assertShowsPicture(activity);
        assertShowsPicture(nextScreen());
    }

    /** Waits for the image loader to show the picture behind the grid. */
    private static void assertShowsPicture(MainActivity activity) throws InterruptedException {
        ImageView background = activity.findViewById(R.id.imgBackground);
        // The image loader decodes off the main thread, so this waits up to 100 rounds of 50 ms,
        // about 5 seconds, running the looper each round.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        // The drawable must not be the ic_file fallback, which proves the picked file was actually
        // decoded.
        assertNotEquals(R.drawable.ic_file,
                shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
