/*
 * Picks a contacts source. onCreate sets up a plain list and subscribes to AccountsViewModel's
 * state, and showState fills the list once accounts are loaded. A tap returns the matching
 * ContactListFilter as the activity result. The filters list and the adapter's labels are kept in
 * the same order, so a list position indexes filters directly.
 */
package com.valnorel.android.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountsState;
import valnorel.AccountsViewModel;

/**
 * The contacts source picker that ContactSourcePicker opens: lists the filters that
 * AccountsViewModel builds (all contacts, each device account, custom selection) and returns the
 * tapped one in the "contactListFilter" extra.
 */
public class ContactSourcePickerActivity extends BaseAppCompatActivity {

    /** Filter type of the "all contacts" entry, as AccountsViewModel builds it. */
    public static final int FILTER_TYPE_ALL_ACCOUNTS = -2;
    /** Filter type of the "custom selection" entry. */
    public static final int FILTER_TYPE_CUSTOM = -3;

    public ListView listView;
    /**
     * Starts empty; the adapter is empty too, so nothing can be tapped before the first loaded
     * state arrives.
     */
    public List<ContactListFilter> filters = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_title_contacts_sources);

        listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFilterChosen(filters.get(position)));
        setContentView(listView);

        AccountsViewModel viewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
        // The observer is tied to this screen's lifecycle; refreshAsync then starts loading, and
        // the result arrives through showState.
        viewModel.getState().observe(this, this::showState);
        viewModel.refreshAsync();
    }

    public final void showState(AccountsState state) {
        // Any other state leaves the current list as it is.
        if (!(state instanceof AccountsState.AccountsLoaded)) {
            return;
        }
        // The loaded list replaces filters before the adapter is rebuilt from it, so labels and
        // filters stay index-aligned.
        filters = ((AccountsState.AccountsLoaded) state).getContactListFilter();
        adapter.clear();
        for (ContactListFilter filter : filters) {
            adapter.add(getLabel(filter));
        }
    }

    public final String getLabel(ContactListFilter filter) {
        if (filter.filterType == FILTER_TYPE_ALL_ACCOUNTS) {
            return getString(R.string.contact_filter_all_accounts);
        }
        if (filter.filterType == FILTER_TYPE_CUSTOM) {
            return getString(R.string.contact_filter_custom);
        }
        // Every other filter is labelled with its account name.
        return filter.accountName;
    }

    public final void onFilterChosen(ContactListFilter filter) {
        Intent data = new Intent();
        // The caller reads the chosen filter from the "contactListFilter" extra of the RESULT_OK
        // result.
        data.putExtra("contactListFilter", filter);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
