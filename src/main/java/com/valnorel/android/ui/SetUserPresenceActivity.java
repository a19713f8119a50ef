/*
 * Lets the user pick their own presence status. onCreate builds one PresenceState per code in
 * STATUSES to give the rows their labels and icons, then checks the row of the current status.
 * onItemClick sends the picked code to PresenceManager and closes the screen. Row positions,
 * states and STATUSES share one order, so a position indexes STATUSES directly.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import valnorel.PresenceIcons;
import valnorel.PresenceManager;
import valnorel.PresenceState;
import valnorel.ThemeUtils;

/**
 * Lets the user choose the own presence status (the presence button of the accounts list). The
 * chosen status goes to PresenceManager as a user choice, which publishes it and remembers it.
 */
public class SetUserPresenceActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Status codes the user can choose, in the order shown: online, away, be right back, out to
     * lunch, on the phone, busy, invisible, offline (the codes of PresenceState and PresenceIcons).
     */
    private static final int[] STATUSES = {1, 3, 4, 5, 6, 7, 8, 2};

    private final PresenceIcons presenceIcons = PresenceIcons.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
        }

        // These states carry only a status code; they exist to give each row its text and icon.
        PresenceState[] states = new PresenceState[STATUSES.length];
        for (int i = 0; i < STATUSES.length; i++) {
            states[i] = new PresenceState();
            states[i].presenceStatus = STATUSES[i];
        }

        // Read once, so the check mark shows the status as it was when the screen opened.
        final int currentStatus = PresenceManager.getInstance().copyOwnWatcher().presenceStatus;

        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<PresenceState>(this,
                android.R.layout.simple_list_item_single_choice, states) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The single-choice row is a TextView; the status text and icon replace what
                // ArrayAdapter would show by default.
                TextView row = (TextView) super.getView(position, convertView, parent);
                PresenceState state = getItem(position);
                row.setText(state.getStatusText());
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        presenceIcons.getIconResForStatus(state.presenceStatus), 0, 0, 0);
                return row;
            }
        });
        // If the current status is not one of the listed codes, no row is checked.
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i] == currentStatus) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A copy of the own state with only the status changed, so its other fields are kept;
        // position 7, for example, picks code 2.
        PresenceState newStatus = PresenceManager.getInstance().copyOwnWatcher();
        newStatus.presenceStatus = STATUSES[position];
        // true marks this as the user's own choice.
        PresenceManager.getInstance().updateStatus(newStatus, true);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen without changing the status.
        finish();
        return true;
    }
}
