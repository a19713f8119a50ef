/*
 * Builds one WarningItem per enabled WarningType and shows them in a RecyclerView whose adapter
 * reports clicks back to this activity. Detail fragments go into R.id.warnings_content_layout on
 * the fragment back stack, so back removes them one at a time. A back-stack listener restores the
 * list's title once the stack is empty.
 */
package com.valnorel.android.ui.warnings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.IncomingScreenMissingFragment;
import valnorel.ThemeUtils;
import valnorel.WarningItem;
import valnorel.WarningType;
import valnorel.WarningsAdapter;

/**
 * The warnings screen (drawer item 2): a list of the enabled warning types. A click on one opens
 * its detail screen over the list, through addFragment; back returns to the list. The extra
 * "fragment_on_start" = "IncomingScreenMissingFragment" opens that detail screen straight away,
 * which is how IncomingChannelCheck shows it.
 */
public class WarningsActivity extends BaseAppCompatActivity implements WarningsAdapter.WarningsListener {

    public RecyclerView warningsList;
    public WarningsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warnings);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
        setTitle(R.string.warnings);

        warningsList = findViewById(R.id.warnings_list);
        warningsList.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed to the adapter as its listener, so a click on a row reaches the
        // addFragment override below.
        adapter = new WarningsAdapter(this, this, buildItems());
        warningsList.setAdapter(adapter);

        // The detail screens set their own titles; the list's title comes back with the list.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // A count of zero means no detail screen is left, which is the moment the list becomes
            // visible again.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setTitle(R.string.warnings);
            }
        });

        // After recreation the fragment manager restores a shown detail screen by itself.
        if (savedInstanceState == null
                && "IncomingScreenMissingFragment".equals(getIntent().getStringExtra("fragment_on_start"))) {
            addFragment(new IncomingScreenMissingFragment());
        }
    }

    public final List<WarningItem> buildItems() {
        List<WarningItem> items = new ArrayList<>();
        // Items follow the order of WarningType.allTypes(); a disabled type is skipped, and a type
        // outside the four cases below adds nothing.
        for (WarningType type : WarningType.allTypes()) {
            if (!type.isEnabled()) {
                continue;
            }
            switch (type) {
                case HIGH_BATTERY_USE:
                    items.add(new WarningItem(getString(R.string.warnings_high_battery_use_title),
                            getString(R.string.warnings_high_battery_use_content), type));
                    break;
                case UNRELIABLE_INCOMING_CALLS:
                    items.add(new WarningItem(getString(R.string.warnings_unreliable_incoming_calls_title),
                            getString(R.string.warnings_unreliable_incoming_calls_content), type));
                    break;
                case PUSH_NOTIFICATIONS:
                    items.add(new WarningItem(getString(R.string.warnings_push_notifications_title),
                            getString(R.string.warnings_push_notifications_content), type));
                    break;
                case INCOMING_SCREEN_MISSING:
                    items.add(new WarningItem(getString(R.string.warnings_incoming_screen_title),
                            getString(R.string.warnings_incoming_screen_content), type));
                    break;
            }
        }
        return items;
    }

    @Override
    public void addFragment(Fragment f) {
        // replace swaps whatever fragment the container holds, and addToBackStack lets back undo
        // it. Two details opened in a row therefore need two presses of back to reach the list.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.warnings_content_layout, f)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves a detail screen for the list, and the list for the previous screen.
        if (item.getItemId() == android.R.id.home) {
            // The dispatcher pops the fragment back stack when it has entries and otherwise
            // finishes the activity.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
