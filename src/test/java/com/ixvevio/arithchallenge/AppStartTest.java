package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        AppCompatActivity activity = Robolectric.setupActivity(StartActivity.class);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // setSupportActionBar gave the toolbar the action bar's title.
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertFalse(ShadowLog.getLogsForTag(Constants.TagPrefix + "App").isEmpty());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof StartFragment);

        // App opened the store: both tables are there, empty.
        PersistInterface persist = persist();
        assertNull(persist.getSetting("name"));
        assertTrue(persist.getHistorySortByTime().isEmpty());
    }
}
