package com.ixvevio.arithchallenge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.ixvevio.arithchallenge.models.PastRun;
import com.ixvevio.arithchallenge.models.Question;
import com.ixvevio.arithchallenge.models.RemotePastRun;
import com.ixvevio.arithchallenge.util.Callback;
import com.ixvevio.arithchallenge.util.VolleyProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// TODO: Use a more robust way of generating questions.

public class QuestionFragment extends Fragment {
    /**
     * One timed round: 100 addition questions, 60 seconds. It counts correct answers and every
     * wrong submission.
     */
    private static final String LOG_TAG = "QuestionFragment";

    // This is a list of all questions in this test
    private List<Question> questions;

    /**
     * Counts every wrong submission, including repeated wrong tries on the same question. It is
     * reset each time the view is created.
     */
    private int mistakeCount;
    /**
     * This only advances on a correct answer, so it always equals the number of questions answered
     * correctly so far.
     */
    private int currentQuestionNumber;  //zero-indexed

    // View elements
    private TextView question;
    private TextView questionNumber;
    private LinearLayout answerSection;
    private TextView answer;
    private Button clearAnswer;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button next;
    private TextView remainingTime;

    /**
     * Whole seconds since the epoch, not milliseconds.
     */
    private long startTime;
    private Timer timer;

    // returns the appropriate Question object
    private Question getCurrentQuestion() {
        // The UI calls this. It needs questions to be filled in onCreateView first.
        return questions.get(currentQuestionNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    // pickCount: number of questions to generate
    // both numbers of each question are picked at random from minVal (inclusive) to maxVal (exclusive)
    private List<Question> getQuestions(int minVal, int maxVal, int pickCount){
        // maxVal must be greater than minVal, or nextInt throws IllegalArgumentException. The
        // range (1, 9) gives operands 1 to 8 and sums 2 to 16.
        List<Question> ret = new ArrayList<Question>();
        Random rn = new Random(new Date().getTime());

        for(int i=0; i<pickCount; i++){
            // TODO: Do we need to make sure we don't get the same one twice?
            int d0 = minVal + rn.nextInt(maxVal-minVal);
            int d1 = minVal + rn.nextInt(maxVal-minVal);

            // question number starts at 1, everything else starts at zero
            Question newQ = new Question(i+1, "" + d0 + " + " + d1, "" + (d0+d1));
            // For example, d0=3 and d1=5 give the text "3 + 5" and the answer "8". The answer is
            // stored as a string and parsed again in checkAnswer.
            ret.add(newQ);
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.question_fragment, container, false);
        Log.d(LOG_TAG, "question fragment layout tag: " + rootView.getTag());

        mistakeCount = 0;
        question = rootView.findViewById(R.id.question_fragment_query);
        questionNumber = rootView.findViewById(R.id.question_fragment_current_question_no);
        remainingTime = rootView.findViewById(R.id.question_fragment_remaining_time);

        next = rootView.findViewById(R.id.question_fragment_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        answerSection = rootView.findViewById(R.id.question_fragment_answer_section);
        answer = rootView.findViewById(R.id.question_fragment_answer);
        clearAnswer = rootView.findViewById(R.id.question_fragment_clear);
        clearAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.setText("");
            }
        });

        // Number keys here
        button0 = rootView.findViewById(R.id.question_fragment_button0);
        button1 = rootView.findViewById(R.id.question_fragment_button1);
        button2 = rootView.findViewById(R.id.question_fragment_button2);
        button3 = rootView.findViewById(R.id.question_fragment_button3);
        button4 = rootView.findViewById(R.id.question_fragment_button4);
        button5 = rootView.findViewById(R.id.question_fragment_button5);
        button6 = rootView.findViewById(R.id.question_fragment_button6);
        button7 = rootView.findViewById(R.id.question_fragment_button7);
        button8 = rootView.findViewById(R.id.question_fragment_button8);
        button9 = rootView.findViewById(R.id.question_fragment_button9);

        // We will not use different colours for the buttons, so remove the default button styling already.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 the buttons keep the platform default background.
            button0.setBackgroundResource(R.drawable.answer_pad_button);
            button1.setBackgroundResource(R.drawable.answer_pad_button);
            button2.setBackgroundResource(R.drawable.answer_pad_button);
            button3.setBackgroundResource(R.drawable.answer_pad_button);
            button4.setBackgroundResource(R.drawable.answer_pad_button);
            button5.setBackgroundResource(R.drawable.answer_pad_button);
            button6.setBackgroundResource(R.drawable.answer_pad_button);
            button7.setBackgroundResource(R.drawable.answer_pad_button);
            button8.setBackgroundResource(R.drawable.answer_pad_button);
            button9.setBackgroundResource(R.drawable.answer_pad_button);
        }
        // Each key appends its digit with no length limit. An entry beyond int range fails to
        // parse and is scored as wrong.
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(0);
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(1);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(2);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(3);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(4);
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(5);
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(6);
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(7);
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(8);
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAnswer(9);
            }
        });

        // Get 100 questions testing numbers between 1 and 8, inclusive.
        questions = getQuestions(1, 9, 100);

        // Creating a thread to update the timer
        timer = new Timer();
        // For example, a start of 1000 s gives an end of 1060 s. Both are derived from the wall
        // clock at view creation.
        startTime = new Date().getTime()/1000;
        final long endTime = startTime + 60;    // End time will always be 1 minute from start time
        // Runs first at once, then every 1000 ms on the Timer's own thread, not the UI thread.
        // That is why view updates go through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = new Date().getTime()/1000;
                // This is recomputed from the clock on every tick, so late ticks do not add drift.
                // It can be zero or negative.
                final long remainingTimeSecs = endTime-currentTime;
                final Activity parentActivity = getActivity();
                // getActivity() is null while the fragment is detached. The tick then does
                // nothing.
                if(parentActivity != null) {
                    if (remainingTimeSecs <= 0) {
                        // If time has run out, change activity to show result and end this thread.
                        cancel();
                        // cancel() stops further runs of this task, so the end-of-round path runs
                        // once. The timestamp is in milliseconds.
                        long timestamp = new Date().getTime();
                        // currentQuestionNumber is the count answered correctly; for example,
                        // sitting on question 13 gives a score of 12.
                        PastRun pastRun = new PastRun(timestamp, currentQuestionNumber, mistakeCount);
                        PersistInterface persist = DatabaseHelper.getInstance(getContext());
                        // The run is saved locally before the result page opens, so that page's
                        // history query can already include it.
                        persist.saveRun(pastRun);
                        Intent intent = new Intent(parentActivity, ResultActivity.class);
                        // The "score" and "timestamp" extras are read by ResultFragment. Together
                        // they identify this run in the history.
                        intent.putExtra("score", currentQuestionNumber);
                        intent.putExtra("timestamp", timestamp);
                        startActivity(intent);

                        // TODO: Wait a couple of seconds before attempting to close activity. This allows previous screen to load before destroying activity

                        // Also upload this run to server
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        String data = (new Gson()).toJson(new RemotePastRun(getContext(), pastRun));
                        // The activity is finished in both callbacks, so it stays alive until the
                        // upload succeeds or fails. It is the one held here, as the fragment may be
                        // detached by then.
                        VolleyProvider.getInstance(getContext()).makeNetworkCall(Request.Method.POST,
                                "save run on server",
                                "/saveRun",
                                headers,
                                data,
                                new Callback<String>() {
                                    @Override
                                    public void onFailure(int errorCode, String errMsg) {
                                        // TODO: see todo a few lines up. Perhaps put upload code into a different thread, etc.
                                        parentActivity.finish();
                                    }

                                    @Override
                                    public void onSuccess(String obj) {
                                        // TODO: see todo a few lines up. Perhaps put
                                        // upload code into a different thread, etc.

                                        // TODO: look into subclassing Thread so upload continues even if activity finishes - will lead to memory leaks but that's OK
                                        parentActivity.finish();
                                    }
                                }
                        );
                    } else {
                        // Update UI
                        parentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The remaining time never exceeds 60, so minutes is 0 or 1; for
                                // example, 45 s shows 0 and 45.
                                long minutes = remainingTimeSecs / 60;
                                long seconds = remainingTimeSecs % 60;
                                String formattedStr = getResources().getString(
                                        R.string.remaining_time_format, minutes, seconds);
                                remainingTime.setText(formattedStr);
                            }
                        });
                    }
                }
            }
        }, 0, 1000
        );

        // Shows the first question before the view is returned, so questions must already be
        // generated.
        updateData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The round ends with its view; a new view starts a new round and timer.
        timer.cancel();
    }

    /**
     * Leading zeros are kept in the text; "07" later parses as 7.
     */
    private void updateAnswer(int num){
        String processedOldAnswer = answer.getText().toString();
        String newAnswer = processedOldAnswer + String.valueOf(num);
        answer.setText(newAnswer);
    }

    /**
     * A wrong answer never moves on, so the same question stays until it is answered correctly.
     */
    private void nextQuestion(){
        // Fail counter++ && color answer red && only increment question if correct
        if(!checkAnswer()){ //wrong answer
            mistakeCount++;
            // clear answer because it is no longer needed
            answer.setText("");

            // Change background colour of answer section to red.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                answerSection.setBackgroundColor(Color.RED);
            } else {
                answerSection.setBackgroundResource(R.drawable.answer_border_wrong);
            }
        }else{  //correct answer - increment question
            // After the last question the index passes the end, so all 100 count; nothing is
            // left to answer then.
            currentQuestionNumber++;
            if(currentQuestionNumber < questions.size()) {
                updateData();
            } else {
                questionNumber.setText(getResources().getString(R.string.question_num_format, currentQuestionNumber));
                next.setEnabled(false);
            }
        }
    }

    // Returns true if answer entered is correct; false otherwise.
    private boolean checkAnswer(){
        boolean answerIsCorrect = false;
        // An empty answer returns false, so the caller counts it as a mistake.
        if(answer.getText().length()!=0){
            try {
                // TODO: Distinguish between cases where number is too large compared to a nonsensical number; e.g. "2z6"
                int enteredAnswerNum = Integer.parseInt(answer.getText().toString());
                int actualAnswerNum = Integer.parseInt(getCurrentQuestion().answer);
                if(enteredAnswerNum == actualAnswerNum){
                    answerIsCorrect = true;
                }
            } catch (Exception e) {
                // This would occur if we exceed the highest possible value of an int.
                // Do nothing; we will return false.
            }
        }
        return answerIsCorrect;
    }

    private void updateData(){
        question.setText(getCurrentQuestion().question);
        answer.setText("");     // This answer should be blank for the new question.

        // Reset answer box border to be neutral colour
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            answerSection.setBackgroundColor(Color.GRAY);
        } else {
            answerSection.setBackgroundResource(R.drawable.answer_border_neutral);
        }

        // Subtract 1 because the question number starts from 1, not 0
        String formattedString = getResources().getString(R.string.question_num_format, getCurrentQuestion().number-1);
        questionNumber.setText(formattedString);
    }
}
