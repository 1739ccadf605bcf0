/*
 * Exercises the store through PersistInterface. Three runs saved out of order must come back by
 * score, by time newest first, and cut to a top-N limit. Settings must act as a key-value map in
 * which a key saved again keeps its last value and a missing key reads as null.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvevio.arithchallenge.models.PastRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest extends AppTest {

    private static String scores(List<PastRun> runs) {
        StringBuilder text = new StringBuilder();
        for (PastRun run : runs) {
            // timestamp % 1000 keeps the last three digits; for example, 1700000000200 gives 200,
            // so each run is named by its timestamp tail.
            text.append(run.score).append('/').append(run.mistakes).append('@').append(run.timestamp % 1000).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void runsAreListedByScoreByTimeAndTopN() {
        persist().saveRun(new PastRun(1700000000200L, 5, 1));
        persist().saveRun(new PastRun(1700000000100L, 9, 0));
        persist().saveRun(new PastRun(1700000000300L, 7, 2));

        assertEquals("9/0@100 7/2@300 5/1@200", scores(persist().getHistorySortByScore()));
        // Newest first: 300, 200, 100.
        assertEquals("7/2@300 5/1@200 9/0@100", scores(persist().getHistorySortByTime()));
        assertEquals("9/0@100 7/2@300", scores(persist().getHistoryTopN(2)));
        // A limit above the number of stored runs returns all three.
        assertEquals(3, persist().getHistoryTopN(6).size());
    }

    @Test
    public void settingIsOverwrittenAndAnAbsentOneIsNull() {
        assertNull(persist().getSetting("name"));
        persist().saveSetting("name", "Ada");
        persist().saveSetting("other", "x");
        persist().saveSetting("name", "Grace");
        assertEquals("Grace", persist().getSetting("name"));
        assertEquals("x", persist().getSetting("other"));
        assertNull(persist().getSetting("absent"));
    }
}
