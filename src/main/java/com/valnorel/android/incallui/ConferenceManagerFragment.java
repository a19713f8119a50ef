/*
 * Call list screen for managing a conference: it plugs a ConferenceListAdapter and a
 * ConferenceCallPresenter into CallListFragment and gives the manage conference label as the
 * action bar title. The base class does the layout, the visibility handling and the feeding of
 * loaded calls to the adapter.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.CallListAdapter;
import valnorel.CallPresenter;
import valnorel.ConferenceCallPresenter;
import valnorel.ConferenceListAdapter;
import valnorel.ImageLoader;

public class ConferenceManagerFragment extends CallListFragment {
    @Override
    public CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater inflater, ImageLoader loader) {
        return new ConferenceListAdapter(listView, context, inflater, loader);
    }

    @Override
    public CallPresenter createPresenter() {
        return new ConferenceCallPresenter();
    }

    @Override
    public int getTitleResId() {
        return R.string.manage_conference_label;
    }
}
