/*
 * Shows every run in the local store, best score first, in a list tab. onCreate builds the
 * adapter, fills it once from the shared DatabaseHelper and attaches it, so runs saved later
 * appear only when the fragment is created again. onCreateView inflates the tab's own layout.
 */
package com.ixvevio.arithchallenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * List tab of the runs stored on this device, best score first.
 */
public class HistoryFragment extends ListFragment {

    private HistoryListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new HistoryListAdapter(getActivity());
        PersistInterface persist = DatabaseHelper.getInstance(getContext());
        adapter.addAll(persist.getHistorySortByScore());
        setListAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_fragment, container, false);
    }
}
