/*
 * Pager adapter with a fixed two pages. Position 1 maps to the all-history fragment and its title;
 * every other position maps to the personal history fragment and its title.
 */
package com.ixvevio.arithchallenge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HistoryTabAdapter extends FragmentPagerAdapter {

    /**
     * Used only to read the page titles from resources.
     */
    private final HistoryActivity parentActivity;

    private final HistoryFragment selfHistoryFragment;
    private final AllHistoryFragment allHistoryFragment;

    public HistoryTabAdapter(FragmentManager fm, HistoryActivity parentActivity, HistoryFragment selfHistoryFragment, AllHistoryFragment allHistoryFragment) {
        super(fm);
        this.parentActivity = parentActivity;
        this.selfHistoryFragment = selfHistoryFragment;
        this.allHistoryFragment = allHistoryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, including 0, returns the personal fragment; getCount limits
        // positions to 0 and 1.
        return position == 1 ? allHistoryFragment : selfHistoryFragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the two cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 1 ?
                parentActivity.getResources().getString(R.string.all_history_fragment_title) :
                parentActivity.getResources().getString(R.string.self_history_fragment_title);
    }
}
