/*
 * Tests the history screen's two tabs. They cover the own tab's rows from the local store, the
 * date format the adapter picks for runs before today, and the top-scores tab filled from the
 * score server. Rows are read by making the adapter build each view and joining the texts of
 * whichever known fields it holds, so one helper serves both row layouts. The server test posts
 * runs with names unique to this run. It waits on VolleyProvider's log for proof that a fetch has
 * been handled, because replies reach the main looper later.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevio.arithchallenge.models.PastRun;
import com.ixvevio.arithchallenge.models.RemotePastRun;
import com.ixvevio.arithchallenge.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.DateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest extends AppTest {

    /**
     * Scans the fragment manager by type, because the test doesn't rely on the manager's order; a
     * missing tab fails with the type's name.
     */
    private static <T extends Fragment> T tab(HistoryActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of a list's row, in the row's order. */
    private static String row(ListFragment fragment, int position) {
        // A null convertView makes the adapter inflate a fresh row.
        View row = fragment.getListAdapter().getView(position, null, fragment.getListView());
        StringBuilder text = new StringBuilder();
        // Lists the ids of both row layouts; findViewById gives null for ids the row lacks, and
        // those are skipped.
        for (int id : new int[]{R.id.history_entry_timestamp, R.id.history_entry_score, R.id.history_entry_mistakes,
                R.id.all_history_entry_name, R.id.all_history_entry_timestamp, R.id.all_history_entry_score}) {
            TextView view = row.findViewById(id);
            if (view != null) {
                // The separator goes only between texts, giving "time | score | Mistakes: n" for
                // an own row.
                text.append(text.length() == 0 ? "" : " | ").append(view.getText());
            }
        }
        return text.toString();
    }

    private static String today(long timestamp) {
        // Expected text for a run from today: the literal "Today " plus the default locale's short
        // time.
        return "Today " + DateFormat.getTimeInstance(DateFormat.SHORT).format(timestamp);
    }

    /**
     * How many of VolleyProvider's log lines hold the text. A line that names a run posted in this
     * test, or a server address used only here, can't come from an earlier test's late reply.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag(Constants.TagPrefix + "VolleyProvider").stream()
                .filter(log -> log.msg.contains(text)).count();
    }

    private static void postRun(String name, int score, long timestamp) throws IOException {
        // The name is spliced into the JSON without escaping, so it must hold no quote or
        // backslash; the names used are letters, a space and digits.
        callScoreServer("POST", "/saveRun",
                "{\"timestamp\":" + timestamp + ",\"score\":" + score + ",\"mistakes\":0,\"name\":\"" + name + "\"}");
    }

    @Test
    public void ownTabListsTheRunsOnThisDeviceBestFirst() {
        long now = System.currentTimeMillis();
        persist().saveRun(new PastRun(now, 3, 1));
        // The older run has the higher score, so best-first puts it in row 0 although it is
        // earlier in time.
        persist().saveRun(new PastRun(now - 1000, 7, 2));
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.history_activity_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.self_history_fragment_title), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.all_history_fragment_title), tabs.getTabAt(1).getText());

        HistoryFragment own = tab(activity, HistoryFragment.class);
        // Both runs were saved before setupActivity, because the fragment reads the store only
        // when it is created.
        assertEquals(2, own.getListAdapter().getCount());
        assertEquals(today(now - 1000) + " | 7 | Mistakes: 2", row(own, 0));
        assertEquals(today(now) + " | 3 | Mistakes: 1", row(own, 1));
    }

    @Test
    public void runFromBeforeTodayShowsDateAndTime() {
        // Midnight today in the default time zone. today - 1 is the last millisecond of yesterday,
        // the boundary where the adapter must switch to date and time.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        // The adapter is tested on its own, without an activity; getView gets null as parent.
        HistoryListAdapter adapter = new HistoryListAdapter(RuntimeEnvironment.getApplication());
        adapter.add(new PastRun(today, 1, 0));
        adapter.add(new PastRun(today - 1, 1, 0));

        assertEquals(today(today), ((TextView) adapter.getView(0, null, null)
                .findViewById(R.id.history_entry_timestamp)).getText().toString());
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(today - 1),
                ((TextView) adapter.getView(1, null, null).findViewById(R.id.history_entry_timestamp))
                        .getText().toString());
    }

    @Test
    public void topScoresTabListsTheServersRunsAndKeepsThemWhenItIsDown() throws Exception {
        startScoreServer();
        // The server keeps runs in memory for the whole test run, so runs may remain from earlier
        // tests; the new runs score above the current best so that they lead the list.
        RemotePastRun[] before = new Gson().fromJson(callScoreServer("GET", "/topScores", null), RemotePastRun[].class);
        int best = before.length == 0 ? 0 : before[0].score;
        long now = System.currentTimeMillis();
        String ada = "Ada " + now;
        String grace = "Grace " + now;
        String alan = "Alan " + now;
        postRun(ada, best + 1, now);
        postRun(grace, best + 2, now);
        // The test expects /topScores to return every run, so the list length must equal all
        // earlier runs plus the two just posted.
        int served = before.length + 2;

        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        AllHistoryFragment top = tab(controller.get(), AllHistoryFragment.class);
        ListAdapter list = top.getListAdapter();
        // Fetched in onCreate and again in onStart.
        assertTrue(idleUntil(() -> logged(ada) == 2, 10_000));
        assertEquals(served, list.getCount());
        assertEquals(grace + " | " + today(now) + " | " + (best + 2), row(top, 0));
        assertEquals(ada + " | " + today(now) + " | " + (best + 1), row(top, 1));

        // A new fetch replaces the list.
        postRun(alan, best + 3, now);
        // Stopping and restarting runs onStart again, which fetches anew into the same adapter
        // held in list.
        controller.pause().stop().restart().resume();
        assertTrue(idleUntil(() -> logged(alan) == 1, 10_000));
        assertEquals(served + 1, list.getCount());
        assertEquals(alan + " | " + today(now) + " | " + (best + 3), row(top, 0));

        // With the server down the list stays as it was.
        String server = System.getProperty("arithchallenge.server");
        String down;
        // Port 0 picks a free port; closing the socket at once leaves an address where nothing
        // listens, so the fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            down = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // The test relies on the app reading this property for each request; the finally block
        // restores it for later tests.
        System.setProperty("arithchallenge.server", down);
        try {
            controller.pause().stop().restart().resume();
            // The address is logged when the call is made, and again when it has failed.
            assertTrue(idleUntil(() -> logged("Path: " + down + "/topScores") == 2, 10_000));
        } finally {
            System.setProperty("arithchallenge.server", server);
        }
        // After the failed fetch the list still holds served + 1 rows with Alan first.
        assertEquals(served + 1, list.getCount());
        assertEquals(alan + " | " + today(now) + " | " + (best + 3), row(top, 0));
    }
}
