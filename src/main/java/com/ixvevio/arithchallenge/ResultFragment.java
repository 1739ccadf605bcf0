/*
 * Shows the score of a finished one-minute round and picks a comment by comparing it with stored
 * past runs. The score and timestamp come from the launching activity's intent, put there by the
 * question screen. onCreate reads and checks those extras. onCreateView builds the view, wires the
 * history and restart buttons, and reads the top six stored runs. It then drops the current run,
 * which the question screen saved before starting this screen.
 */
package com.ixvevio.arithchallenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.arithchallenge.models.PastRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Results page: User gets here when the time is up.
public class ResultFragment extends Fragment {
    private long score;
    private long timestamp;
    private TextView questionsTextView;
    private TextView commentTextView;
    private LinearLayout commentSection;
    private Button restartButton;
    private TextView topScores;

    /**
     * Throws whether or not JVM assertions are enabled, unlike the assert keyword, so a missing
     * extra always stops the screen.
     */
    public static void customAssert(boolean val){
        if(!val) throw new AssertionError("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The score arrives as an int extra but is kept in a long; -1 is the default that marks a
        // missing extra.
        score = getActivity().getIntent().getIntExtra("score", -1);
        timestamp = getActivity().getIntent().getLongExtra("timestamp", 0);
        customAssert(score != -1);
        customAssert(timestamp != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.result_fragment, container, false);
        questionsTextView = rootView.findViewById(R.id.status_fragment_questions);
        topScores = rootView.findViewById(R.id.status_fragment_top_scores);
        topScores.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);
            }
        });

        commentTextView = rootView.findViewById(R.id.status_fragment_comment);
        commentSection = rootView.findViewById(R.id.status_fragment_comment_section);
        commentSection.setVisibility(View.GONE);

        restartButton = rootView.findViewById(R.id.status_fragment_restart);
        restartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Start a new challenge.
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                startActivity(intent);
                // Finishing here means pressing Back in the new round does not return to this
                // stale result.
                getActivity().finish(); // Close current activity
            }
        });

        // Update data for UI
        String formattedText = getResources().getString(R.string.score_format, score);
        questionsTextView.setText(formattedText);

        if(score!=0){   // score=0 is not interesting!
            PersistInterface persist = DatabaseHelper.getInstance(getContext());
            // Six rows hold the current run, already saved, plus up to five older ones.
            List<PastRun> history = persist.getHistoryTopN(6);
            // A single row can only be the current run, so there is nothing older to compare
            // against.
            if(history.size() == 1){
                // This is the first run, so show appropriate comment!
                commentSection.setVisibility(View.VISIBLE);
                commentTextView.setText(R.string.first_score);
            }else {
                // Do not count the current run in this list
                ArrayList<PastRun> oldHistory = new ArrayList<>();
                for (PastRun ht: history) {
                    // Drops only the row matching both score and timestamp, so an older run with
                    // the same score stays in the list.
                    if (score != ht.score || timestamp != ht.timestamp) {
                        oldHistory.add(ht);
                    }
                }

                // Entry 0 is treated as the best older score.
                if (score > oldHistory.get(0).score) {
                    commentSection.setVisibility(View.VISIBLE);
                    commentTextView.setText(R.string.result_top);
                } else if (score == oldHistory.get(0).score) {
                    commentSection.setVisibility(View.VISIBLE);
                    commentTextView.setText(R.string.result_top_match);
                } else {
                    // Walks the older scores in order, and the first one the score beats or equals
                    // picks the comment. For example, older scores 20, 15 and 12 with a score of
                    // 14 stop at 12 and show the top-five text. A score below all of them leaves
                    // the comment section hidden.
                    for (PastRun ht : oldHistory) {
                        if (score > ht.score) {
                            commentSection.setVisibility(View.VISIBLE);
                            commentTextView.setText(R.string.result_top5);
                            break;
                        } else if (score == ht.score) {
                            commentSection.setVisibility(View.VISIBLE);
                            commentTextView.setText(R.string.result_top5_match);
                            break;
                        }
                    }
                }
            }
        }
        return rootView;
    }
}
