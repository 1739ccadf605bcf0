/*
 * Turns RemotePastRun entries into list rows showing name, time and score. getView inflates
 * all_history_entry only when no recycled row is passed in, and then fills its three text views.
 * getDateStr compares the run's time with local midnight to choose a date-and-time or a time-only
 * text.
 */
package com.ixvevio.arithchallenge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvevio.arithchallenge.models.RemotePastRun;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AllHistoryListAdapter extends ArrayAdapter<RemotePastRun> {

    /**
     * Hold only the views of the row bound last, since every getView call reassigns them, so
     * nothing carries over from one row to the next.
     */
    private TextView nameTextView;
    private TextView scoreTextView;
    private TextView timestampTextView;

    public AllHistoryListAdapter(Context context) {
        // Resource id 0 is never inflated, because getView builds every row itself.
        super(context, 0);
    }

    /**
     * The timestamp is in milliseconds since the epoch. Example: at 15:00, a run from 09:00 today
     * gets the short time-only text, while one from yesterday at 23:59 gets date and time. Times
     * later than now also take the short branch.
     */
    private String getDateStr(long timestamp) {
        // Figure out what date is today
        Calendar calendar = Calendar.getInstance();
        // Zeroing these fields gives the start of today in the device's default time zone.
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
        RemotePastRun pastRun = getItem(position);

        // A recycled row is reused as is, and all three fields below are set again, so it shows no
        // stale values.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.all_history_entry, parent, false);
        }

        // Find views
        nameTextView = convertView.findViewById(R.id.all_history_entry_name);
        nameTextView.setText(pastRun.name);

        timestampTextView = convertView.findViewById(R.id.all_history_entry_timestamp);
        timestampTextView.setText(getDateStr(pastRun.timestamp));

        scoreTextView = convertView.findViewById(R.id.all_history_entry_score);
        // Converting to a String keeps setText from reading a numeric score as a string resource
        // id.
        scoreTextView.setText(String.valueOf(pastRun.score));

        return convertView;
    }
}
