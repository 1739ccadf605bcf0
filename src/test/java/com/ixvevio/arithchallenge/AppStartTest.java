/*
 * Robolectric test of a cold start. The application object must be App and must already have
 * created the database file. The launcher intent must resolve to StartActivity, and the screen it
 * starts must have a titled toolbar, an App log line and StartFragment. The store must hold no
 * runs.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixvevio.arithchallenge.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void launcherStartsWithToolbarStartFragmentAndOpenStore() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // App opened the store before any screen.
        assertTrue(app.getDatabasePath("arith.db").exists());
        // getLaunchIntentForPackage reads the manifest's launcher entry, so this also checks the
        // manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        AppCompatActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // setSupportActionBar gave the toolbar the action bar's title.
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertFalse(ShadowLog.getLogsForTag(Constants.TagPrefix + "App").isEmpty());
        // The start fragment must be the first fragment the manager holds.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof StartFragment);
        // No run is saved before this point, so the history is empty.
        assertTrue(persist().getHistorySortByTime().isEmpty());
    }
}
