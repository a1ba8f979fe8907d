package com.pelvevex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.explorer.SplashActivity;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, not a test (kept out of the default run): launches SplashActivity as a
 * launcher does, with -Dstart.path=FOLDER passed as the path extra as a desktop shortcut does,
 * follows it into MainActivity and prints the folder shown and the names in its grid.
 */
public class Start extends AppTestCase {
    @Test
    public void start() {
        Intent launch = Intent.makeMainActivity(
                new android.content.ComponentName(app, SplashActivity.class));
        // An empty value means no path extra, as in a plain launcher start.
        String path = System.getProperty("start.path", "");
        if (!path.isEmpty()) {
            launch.putExtra(KeyUtils.PATH, path);
        }
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Splash starts MainActivity. That started intent is run here as the next activity.
        MainActivity main = startMain(shadowOf(app).getNextStartedActivity());
        // The etSearch field holds the path of the folder shown.
        System.out.println("Folder: "
                + ((EditText) main.findViewById(R.id.etSearch)).getText());
        for (String name : names(main)) {
            System.out.println("  " + name);
        }
    }
}
