/*
 * Call list screen for held calls: it gives CallListFragment a HeldCallsAdapter and a
 * ConferenceCallRemover presenter and sets the held call list label as title. The base class
 * inflates the list, shows the action bar and passes loaded calls to the adapter.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.CallListAdapter;
import valnorel.CallPresenter;
import valnorel.ConferenceCallRemover;
import valnorel.HeldCallsAdapter;
import valnorel.ImageLoader;

public class HeldCallListFragment extends CallListFragment {
    @Override
    public CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater inflater, ImageLoader loader) {
        return new HeldCallsAdapter(listView, context, inflater, loader);
    }

    @Override
    public CallPresenter createPresenter() {
        return new ConferenceCallRemover();
    }

    @Override
    public int getTitleResId() {
        return R.string.held_call_list_label;
    }
}
