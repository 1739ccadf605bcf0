/*
 * Checks the result screen opened the way a finished round opens it. It covers the score line, the
 * buttons that start the history screen or a new round, and the comment that compares the new run
 * with earlier ones. Each run is saved before its screen is built, so the screen finds it in the
 * store along with every earlier run.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvevio.arithchallenge.models.PastRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest extends AppTest {

    /** The result screen of a run just saved, as QuestionFragment opens it. */
    private static Activity showResult(int score, long timestamp) {
        // Saved first, as the round does; distinct timestamps keep the runs apart.
        persist().saveRun(new PastRun(timestamp, score, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("score", score)
                .putExtra("timestamp", timestamp);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** The comment shown, or null when there is none. */
    private static String comment(Activity activity) {
        // A hidden comment section counts as no comment, even if its text view still holds text.
        if (activity.findViewById(R.id.status_fragment_comment_section).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) activity.findViewById(R.id.status_fragment_comment)).getText().toString();
    }

    @Test
    public void showsScoreAndLinksToHistoryAndANewChallenge() {
        Activity activity = showResult(5, 1700000000000L);
        assertEquals("Score: 5", ((TextView) activity.findViewById(R.id.status_fragment_questions)).getText().toString());

        activity.findViewById(R.id.status_fragment_top_scores).performClick();
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.status_fragment_restart).performClick();
        assertEquals(QuestionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Restart also finishes this screen, so it doesn't stay under the new round.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentComparesTheScoreWithEarlierRuns() {
        // Each run is compared with the runs saved before it. 5 with none earlier gives
        // first_score. 8 beats 5 gives result_top, and 8 again matches the best. 6 is in the top
        // five below the best, and the next 6 matches a 6. 3 is below all of 8, 8, 6, 6 and 5.
        Activity activity = showResult(5, 1700000000001L);
        assertEquals(activity.getString(R.string.first_score), comment(activity));
        assertEquals(activity.getString(R.string.result_top), comment(showResult(8, 1700000000002L)));
        assertEquals(activity.getString(R.string.result_top_match), comment(showResult(8, 1700000000003L)));
        assertEquals(activity.getString(R.string.result_top5), comment(showResult(6, 1700000000004L)));
        assertEquals(activity.getString(R.string.result_top5_match), comment(showResult(6, 1700000000005L)));
        // Below all of the five best earlier runs; then a zero score.
        assertNull(comment(showResult(3, 1700000000006L)));
        // Zero gets no comment.
        assertNull(comment(showResult(0, 1700000000007L)));
    }
}
