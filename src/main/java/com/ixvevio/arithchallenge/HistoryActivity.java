/*
 * Screen with two history tabs. onCreate sets the layout and installs the toolbar as the action
 * bar. setupTabs then creates the personal and all-history fragments, gives both to a
 * HistoryTabAdapter on the ViewPager, and links the TabLayout so the tabs take their labels from
 * the adapter's page titles.
 */
package com.ixvevio.arithchallenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class HistoryActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HistoryFragment selfHistoryFragment;
    private AllHistoryFragment allHistoryFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which would otherwise find no views.
        setContentView(R.layout.history_activity);

        // Activity customization
        Toolbar toolbar = findViewById(R.id.history_activity_toolbar);
        setSupportActionBar(toolbar);

        // Tab layout customization
        viewPager = findViewById(R.id.history_activity_viewpager);
        tabLayout = findViewById(R.id.history_activity_tablayout);

        // Setup tabs
        setupTabs();
    }

    private void setupTabs() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        selfHistoryFragment = new HistoryFragment();
        allHistoryFragment = new AllHistoryFragment();

        viewPager.setAdapter(new HistoryTabAdapter(fragmentManager, this, selfHistoryFragment, allHistoryFragment));
        // Called after setAdapter so the tabs are built from the adapter's page count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
