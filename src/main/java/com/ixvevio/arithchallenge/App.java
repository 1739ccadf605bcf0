/*
 * Builds the DatabaseHelper singleton when the process starts, so the local database is open
 * before any screen uses it.
 */
package com.ixvevio.arithchallenge;

import android.app.Application;

import com.ixvevio.arithchallenge.util.Constants;
import com.ixvevio.arithchallenge.util.Logger;
import com.ixvevio.arithchallenge.util.LoggerInterface;

public class App extends Application {

    private static final String TAG = Constants.TagPrefix + "App";

    private LoggerInterface logger;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = new Logger();

        // Initialize database helper
        logger.logDebugMsg(TAG, "Initializing local storage...");
        // The result is dropped; passing the application context keeps the singleton from holding
        // an activity.
        DatabaseHelper.getInstance(getApplicationContext());
    }
}
