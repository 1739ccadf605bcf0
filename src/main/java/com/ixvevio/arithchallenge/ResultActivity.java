/*
 * Has no state or logic of its own; the result screen's work happens in the fragment that
 * setContentView inflates.
 */
package com.ixvevio.arithchallenge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows ResultFragment, which its layout holds.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
    }
}
