/*
 * Tests the start screen for a new and a returning player. Without a stored name the screen shows
 * a name field. There a blank name opens a dialog and changes nothing, while a padded name is
 * trimmed, saved as the name setting and the round started. With a stored name the field is gone,
 * a welcome with one StyleSpan is shown, and the button starts a round at once. The toolbar's
 * history item opens the history screen.
 */
package com.ixvevio.arithchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends AppTest {

    private static void assertStarted(Activity activity, Class<?> started) {
        // Takes the oldest intent not yet read, so successive calls see starts in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunBlankNameShowsDialogAndStays() {
        Activity activity = Robolectric.setupActivity(StartActivity.class);
        assertEquals(activity.getString(R.string.initial_text),
                ((TextView) activity.findViewById(R.id.start_fragment_initial_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_fragment_name_section).getVisibility());

        ((EditText) activity.findViewById(R.id.start_fragment_name)).setText("   ");
        activity.findViewById(R.id.start_fragment_button).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.enter_name),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.close),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing saved, nothing started, and the activity stays open.
        assertNull(persist().getSetting("name"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunNameIsSavedAndChallengeStarts() {
        Activity activity = Robolectric.setupActivity(StartActivity.class);
        ((EditText) activity.findViewById(R.id.start_fragment_name)).setText(" Ada ");
        activity.findViewById(R.id.start_fragment_button).performClick();

        assertEquals("Ada", persist().getSetting("name"));
        assertStarted(activity, QuestionActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningPlayerIsWelcomedBackAndStartsAtOnce() {
        persist().saveSetting("name", "Ada");
        Activity activity = Robolectric.setupActivity(StartActivity.class);

        Spanned welcome = (Spanned) ((TextView) activity.findViewById(R.id.start_fragment_initial_text)).getText();
        assertEquals("Welcome back, Ada!", welcome.toString());
        // Exactly one StyleSpan, whatever its style or range.
        assertEquals(1, welcome.getSpans(0, welcome.length(), StyleSpan.class).length);
        // GONE, not INVISIBLE, so the hidden section takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.start_fragment_name_section).getVisibility());

        activity.findViewById(R.id.start_fragment_button).performClick();
        assertStarted(activity, QuestionActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyMenuItemOpensHistory() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Idling runs pending main-looper work, such as menu creation, before the toolbar's menu
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.history),
                toolbar.getMenu().findItem(R.id.history).getTitle().toString());
        // clickMenuItem gives true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.history));
        assertStarted(activity, HistoryActivity.class);
    }
}
