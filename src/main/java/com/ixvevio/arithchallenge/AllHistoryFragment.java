/*
 * Shows the scores loaded from the server's /topScores endpoint in a list. The adapter is attached
 * in onCreate. loadData sends a GET through VolleyProvider, Gson turns the JSON array in the reply
 * into RemotePastRun objects, and refreshData puts them in the adapter and scrolls back to the
 * top. A load starts in onCreate and again on every onStart. A failed request leaves the current
 * rows as they are.
 */
package com.ixvevio.arithchallenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.ixvevio.arithchallenge.models.RemotePastRun;
import com.ixvevio.arithchallenge.util.Callback;
import com.ixvevio.arithchallenge.util.VolleyProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllHistoryFragment extends ListFragment {

    /**
     * Created once in onCreate before the first load, so every response fills this same adapter.
     */
    private AllHistoryListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AllHistoryListAdapter(getActivity());
        setListAdapter(adapter);

        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetches again each time the fragment starts, so returning to the screen shows fresh
        // scores.
        loadData();
    }

    private void loadData() {
        // Retieve data from server
        Map<String, String> headers = new HashMap<>();
        // No headers and an empty body; the response body reaches onSuccess as a raw JSON string.
        VolleyProvider.getInstance(getContext()).makeNetworkCall(Request.Method.GET, "retrieve top scores from server", "/topScores", headers, "", new Callback<String>() {
            @Override
            public void onFailure(int statusCode, String errMsg) {
            }

            @Override
            public void onSuccess(String response) {
                // Use gson to populate again
                RemotePastRun[] list = new Gson().fromJson(response, RemotePastRun[].class);
                List<RemotePastRun> pastRuns = new ArrayList<>();
                // Rows keep the order of the server's array.
                for (RemotePastRun score : list) {
                    pastRuns.add(score);
                }

                // Populate adapter
                refreshData(pastRuns);
            }
        });
    }

    private void refreshData(List<RemotePastRun> topScores) {
        // Clearing first means only the latest response is shown: two loads of ten scores leave
        // ten rows, not twenty.
        adapter.clear();
        adapter.addAll(topScores);
        adapter.notifyDataSetChanged();

        // Scroll back to the top of the list
        try {
            // getListView throws when the fragment has no view yet or it is gone, so a late
            // response still fills the adapter without crashing. Posting delays the scroll until
            // the list has handled the new data.
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getListView().setSelectionAfterHeaderView();
                    } catch (Exception e) {
                        // TODO log this, but not important
                    }
                }
            });
        } catch (Exception e) {
            // do nothing
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A custom ListFragment layout must contain a ListView with id android:id/list, or
        // getListView fails.
        return inflater.inflate(R.layout.history_fragment, container, false);
    }
}
