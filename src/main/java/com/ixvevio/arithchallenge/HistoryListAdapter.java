/*
 * Turns locally stored PastRun entries into list rows showing time, score and number of mistakes.
 * getView inflates history_entry only when no recycled row is given and fills all three text views
 * each time. getDateStr compares the run's time with local midnight to choose a date-and-time or a
 * time-only text, and both go through string resources.
 */
package com.ixvevio.arithchallenge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvevio.arithchallenge.models.PastRun;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryListAdapter extends ArrayAdapter<PastRun> {

    /**
     * Reassigned on every getView call, so they only refer to the row bound last.
     */
    private TextView timestampTextView;
    private TextView scoreTextView;
    private TextView mistakeTextView;

    public HistoryListAdapter(Context context) {
        // Resource id 0 is never used, because getView inflates every row itself.
        super(context, 0);
    }

    /**
     * Expects milliseconds since the epoch. Example: at 15:00, a run from 08:30 today shows only
     * its time, while one from yesterday shows date and time. Future times also fall into the
     * time-only branch.
     */
    private String getDateStr(long timestamp) {
        // Figure out what date is today
        Calendar calendar = Calendar.getInstance();
        // Clearing these fields gives midnight at the start of today in the device's default time
        // zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today = calendar.getTime();

        if (new Date(timestamp).before(today)) {
            // Before today, provide date and time
            return getContext()
                    .getResources()
                    .getString(
                            R.string.history_ts_long_format,
                            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(timestamp)
                    );
        } else {
            // Today, provide just time
            return getContext()
                    .getResources()
                    .getString(
                            R.string.history_ts_short_format,
                            DateFormat.getTimeInstance(DateFormat.SHORT).format(timestamp)
                    );
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PastRun pastRun = getItem(position);

        // A recycled row is reused, and each text view below is set again, so no old values
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_entry, parent, false);
        }

        // Find views and build layout
        timestampTextView = convertView.findViewById(R.id.history_entry_timestamp);
        timestampTextView.setText(getDateStr(pastRun.timestamp));

        scoreTextView = convertView.findViewById(R.id.history_entry_score);
        // Converted to a String so setText does not treat a numeric score as a resource id.
        scoreTextView.setText(String.valueOf(pastRun.score));

        mistakeTextView = convertView.findViewById(R.id.history_entry_mistakes);
        // The mistake count is passed as a format argument and fills the placeholder in
        // history_mistake_format.
        String mistakesFormatted = getContext()
                .getResources()
                .getString(
                        R.string.history_mistake_format,
                        pastRun.mistakes
                );
        mistakeTextView.setText(mistakesFormatted);

        return convertView;
    }
}
