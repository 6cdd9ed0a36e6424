/*
 * Acts as the search tab by starting MoonSearchActivity as soon as the fragment is created.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchActivity;

/**
 * The search tab: the app's search is MoonSearchActivity, which this opens when shown.
 */
public class SearchFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every creation, including re-creation, so each one starts the activity
        // again.
        startActivity(new Intent(getActivity(), MoonSearchActivity.class));
    }
}
