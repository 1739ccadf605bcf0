/*
 * Has no state or logic of its own; everything a round does happens in the fragment that
 * setContentView inflates.
 */
package com.ixvevio.arithchallenge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows QuestionFragment, which its layout holds.
 */
public class QuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);
    }
}
