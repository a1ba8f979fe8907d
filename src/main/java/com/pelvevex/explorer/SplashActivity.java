package com.pelvevex.explorer;

import android.app.Activity;
import android.os.Bundle;

import com.pelvevex.data.Database;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.ReplaceTo;

import java.util.ArrayList;

public class SplashActivity extends Activity {
    private final int SPLASH_DISPLAY_LENGHT = 300;
    private String mPathString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);
        Globals.sRoot = new ArrayList<>();
        Globals.sIsPickup = false;
        // sRoot and the pick flag are reset before initData runs on each launch; a launcher or
        // shortcut start is never a pick.
        Globals.initData(getApplicationContext());
        mPathString = getIntent().getStringExtra(KeyUtils.PATH);

        replaceActivity();

    }

    public void replaceActivity() {

        // first time install the application
        if (Utils.getFirstTimeLauch(getApplicationContext())) {
            Database fDatabase = new Database();
            fDatabase.openOrCreateLocalDatabase(getApplicationContext());
            fDatabase.createTable(); // create table to save
            fDatabase.closeDatabase();
            Utils.setFirstTimeLauch(getApplicationContext(), false);
        }

        //get from history if open this app from launch
        if (mPathString == null) {
            mPathString = Utils.getStringPreferences(getApplicationContext(), KeyUtils.HISTORY_PATH);
            if (mPathString.equals("")) {
                mPathString = KeyUtils.SDCARD_PATH;
            }
        }

        ReplaceTo.mainPage(SplashActivity.this, mPathString);
        // Finishing removes the splash from the back stack, so pressing back on the main page does
        // not return here.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
