/*
 * Drives a question round through its views: typing with the digit pad, clearing, checking answers
 * with the next button, and the border drawable that marks a wrong answer. A second test lets two
 * one-minute rounds run out in real time. It checks that the scored run is stored, that the result
 * screen is opened with its score and timestamp, and that the run is posted to the score server
 * once. Answers are worked out from the question shown, which must be a sum of two numbers from 1
 * to 8.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevio.arithchallenge.models.PastRun;
import com.ixvevio.arithchallenge.models.RemotePastRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest extends AppTest {

    /**
     * Indexed by digit, so DIGITS[3] is the button that types 3.
     */
    private static final int[] DIGITS = {
            R.id.question_fragment_button0, R.id.question_fragment_button1, R.id.question_fragment_button2,
            R.id.question_fragment_button3, R.id.question_fragment_button4, R.id.question_fragment_button5,
            R.id.question_fragment_button6, R.id.question_fragment_button7, R.id.question_fragment_button8,
            R.id.question_fragment_button9};

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int number) {
        for (char digit : String.valueOf(number).toCharArray()) {
            // digit - '0' turns the character into its index; '7' gives 7.
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    /** The sum of the question shown, after checking that it is "a + b" with a and b from 1 to 8. */
    private static int sum(Activity activity) {
        // Splits on " + " with its spaces; "3 + 5" gives 3 and 5 and a sum of 8. Another form
        // fails at parseInt or at the length check.
        String[] operands = text(activity, R.id.question_fragment_query).split(" \\+ ");
        int sum = 0;
        for (String operand : operands) {
            int value = Integer.parseInt(operand);
            assertTrue(value >= 1 && value <= 8);
            sum += value;
        }
        assertEquals(2, operands.length);
        return sum;
    }

    private static int border(Activity activity) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so it
        // can be compared with the answer_border ids.
        return shadowOf(activity.findViewById(R.id.question_fragment_answer_section).getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void padBuildsTheAnswerAndNextChecksIt() throws Exception {
        // Threads alive before the round, so that later only a timer started by this round is
        // waited for.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("Correct: 0", text(activity, R.id.question_fragment_current_question_no));
        assertEquals(R.drawable.answer_border_neutral, border(activity));
        String question = text(activity, R.id.question_fragment_query);
        int sum = sum(activity);

        // 1234567890 presses every button once, and the answer must show them in order.
        type(activity, 1234567890);
        assertEquals("1234567890", text(activity, R.id.question_fragment_answer));
        activity.findViewById(R.id.question_fragment_clear).performClick();
        assertEquals("", text(activity, R.id.question_fragment_answer));

        // Empty, then wrong: the same question stays, the answer is cleared, the border is red.
        activity.findViewById(R.id.question_fragment_next).performClick();
        assertEquals(R.drawable.answer_border_wrong, border(activity));
        // sum + 1 is always wrong.
        type(activity, sum + 1);
        activity.findViewById(R.id.question_fragment_next).performClick();
        assertEquals("", text(activity, R.id.question_fragment_answer));
        assertEquals(question, text(activity, R.id.question_fragment_query));
        assertEquals("Correct: 0", text(activity, R.id.question_fragment_current_question_no));

        type(activity, sum);
        activity.findViewById(R.id.question_fragment_next).performClick();
        assertEquals("Correct: 1", text(activity, R.id.question_fragment_current_question_no));
        assertEquals(R.drawable.answer_border_neutral, border(activity));
        // The new question must again be a valid sum.
        sum(activity);

        // Left early, the round's timer thread ends.
        controller.pause().stop().destroy();
        // java.util.Timer names its threads "Timer-" plus a number by default. Any such thread
        // that is new since the start must be gone within five seconds of destroy.
        assertTrue(idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                thread -> thread.getName().startsWith("Timer-") && !earlier.contains(thread)), 5_000));
    }

    @Test
    public void roundEndsAfterOneMinuteAndIsSavedShownAndUploaded() throws Exception {
        startScoreServer();
        // nanoTime makes the name unique, so runs left on the server by earlier tests aren't
        // counted.
        String name = "Player " + System.nanoTime();
        persist().saveSetting("name", name);
        Activity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // A second round, whose fragment is gone before the server answers its upload.
        QuestionActivity left = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The remaining time is empty until the round's first update reaches the main looper.
        assertTrue(idleUntil(() -> !text(activity, R.id.question_fragment_remaining_time).isEmpty(), 5_000));
        // Either 1:00 or 0:59, depending on whether a second passed before the first update.
        assertTrue(text(activity, R.id.question_fragment_remaining_time).matches("Time left: (1:00|0:59)"));

        // Next with an empty answer counts as a mistake, so this round ends with 2 correct and 1
        // mistake.
        activity.findViewById(R.id.question_fragment_next).performClick();
        for (int i = 0; i < 2; i++) {
            type(activity, sum(activity));
            activity.findViewById(R.id.question_fragment_next).performClick();
        }

        // The second round shows its last second; its next tick saves its run and ends it. From
        // then on the main looper, where the server's answer is delivered, waits until its
        // fragment is removed.
        assertTrue(idleUntil(() -> text(left, R.id.question_fragment_remaining_time).equals("Time left: 0:01")
                || persist().getHistorySortByTime().size() == 2, 75_000));
        // Sleeping instead of idling keeps the main looper from delivering the upload's answer
        // before the fragment is removed, while both runs reach the store.
        long deadline = System.currentTimeMillis() + 5_000;
        while (persist().getHistorySortByTime().size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        FragmentManager fragments = left.getSupportFragmentManager();
        // commitNow removes the fragment at once, so the answer arrives later for a fragment that
        // is gone; the round must still finish.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.question_activity_fragment)).commitNow();
        assertTrue(idleUntil(() -> activity.isFinishing() && left.isFinishing(), 75_000));
        // The first round's last shown time is in its final ten seconds.
        assertTrue(text(activity, R.id.question_fragment_remaining_time).matches("Time left: 0:0\\d"));

        // This round scored 2 and the left round 0, so best-first puts this run at index 0.
        PastRun run = persist().getHistorySortByScore().get(0);
        assertEquals(2, run.score);
        assertEquals(1, run.mistakes);

        // Both rounds opened a result screen; this round's carries its run's timestamp.
        Intent result = shadowOf(activity).getNextStartedActivity();
        // Both rounds' intents sit in one started-activity queue in an order set by timing, so the
        // second intent is taken when the first carries the other run's timestamp.
        if (result.getLongExtra("timestamp", 0) != run.timestamp) {
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("score", -1));
        assertEquals(run.timestamp, result.getLongExtra("timestamp", 0));

        // Both rounds share the name setting; the left round's run scored 0 with no mistakes, so
        // only one entry can match, and exactly one proves a single upload.
        int uploaded = 0;
        for (RemotePastRun remote : new Gson().fromJson(callScoreServer("GET", "/topScores", null),
                RemotePastRun[].class)) {
            if (name.equals(remote.name) && remote.timestamp == run.timestamp && remote.score == 2
                    && remote.mistakes == 1) {
                uploaded++;
            }
        }
        assertEquals(1, uploaded);
    }
}
