/*
 * Subclasses drive MainActivity through its real views. Files are made on disk with file and
 * folder, the activity is started on a path, and rows are found after a forced layout. Taps go to
 * rows, long-press options and dialog buttons. Most helpers idle the main looper after acting, so
 * posted work finishes before the next assertion.
 */
package com.pelvevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import eu.chainfire.libsuperuser.Shell;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on a fresh external storage folder, with the app's statics reset and AsyncTask
 * work done when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected File sdcard;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // A folder under Robolectric's external storage directory, where the tests create their
        // files.
        sdcard = new File(Environment.getExternalStorageDirectory(), "sdcard");
        sdcard.mkdirs();
        // ExplorerUtils.getLibrary walks from SDCARD_PATH, so setting it here limits library
        // lookups to the test folder, and the internal path names a folder the tests never create.
        KeyUtils.SDCARD_PATH = sdcard.getAbsolutePath();
        KeyUtils.INTERNAL_PATH = "/no-internal-path";
        // The ImageLoader singleton is static, so it is destroyed here so that the app can
        // initialise it again in each test.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Globals.sImageLoader = null;
        Globals.sView = null;
        Globals.sColor = 0;
        Globals.sIsPickup = false;
        Globals.sRoot = new ArrayList<>();
        Globals.sItemPaths = new ArrayList<>();
        // Root access is marked as not granted for every test.
        Shell.SU.setGranted(false);
        // AsyncTask work runs at once on the calling thread, while results posted to the main
        // looper still wait for an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        // Runs every task already queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File file(File folder, String name) throws IOException {
        File fFile = new File(folder, name);
        // Missing parents are made, so a name such as "a/deep/x" works.
        fFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(fFile)) {
            // Each file holds its own name as content, so no file is empty and sizes differ by
            // name length.
            out.write(name.getBytes());
        }
        return fFile;
    }

    protected static File folder(File parent, String name) {
        File fFolder = new File(parent, name);
        fFolder.mkdirs();
        return fFolder;
    }

    protected MainActivity startMain(File folder) {
        return startMain(new Intent(app, MainActivity.class).putExtra(KeyUtils.PATH,
                folder.getAbsolutePath()));
    }

    protected MainActivity startMain(Intent intent) {
        // setup runs create, start, resume and visible, and the idle then lets the loading posted
        // during those steps finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** With an app there to view the text file, taps its row and checks that it is viewed. */
    protected void assertTapViews(Activity activity, File textFile) {
        // The text/plain type must equal the type the app derives from the .txt extension, or the
        // registered viewer will not resolve.
        Intent fView = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(textFile), "text/plain");
        ResolveInfo fViewer = new ResolveInfo();
        fViewer.activityInfo = new ActivityInfo();
        fViewer.activityInfo.packageName = "viewer";
        fViewer.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(fView, fViewer);
        row(activity, textFile.getName()).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts.
        Intent fStarted = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fStarted.getAction());
        assertEquals(Uri.fromFile(textFile), fStarted.getData());
    }

    protected static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridView);
    }

    protected static List<String> names(Activity activity) {
        List<String> fNames = new ArrayList<>();
        MainAdapter adapter = (MainAdapter) grid(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            fNames.add(adapter.getItem(i).mName);
        }
        return fNames;
    }

    /** The grid's row that shows the named item, with the whole window laid out. */
    protected static View row(Activity activity, String name) {
        View fWindow = activity.getWindow().getDecorView();
        // A large exact measure gives the grid room to create a child for each item, since
        // GridView creates children only for the positions it shows.
        fWindow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        fWindow.layout(0, 0, 1000, 20000);
        GridView fGrid = grid(activity);
        for (int i = 0; i < fGrid.getChildCount(); i++) {
            View fRow = fGrid.getChildAt(i);
            if (((TextView) fRow.findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return fRow;
            }
        }
        throw new AssertionError(name + " is not in the grid");
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Long-presses the named row and taps the option with the given id in its dialog. */
    protected static void option(Activity activity, String name, int optionId) {
        // performLongClick runs the row's long-click handling without touch events, whereas
        // longPress sends real touches.
        row(activity, name).performLongClick();
        clickInDialog(optionId);
    }

    /** Presses the view with a finger past the long-press timeout, then lifts it. */
    protected static void longPress(View view) {
        long fDown = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(fDown, fDown, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling for twice the timeout lets the posted long-press check fire while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        view.dispatchTouchEvent(MotionEvent.obtain(fDown, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static <T extends View> T dialogView(int id) {
        // Only the most recently shown dialog is searched.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected static void clickInDialog(int id) {
        dialogView(id).performClick();
        idle();
    }
}
