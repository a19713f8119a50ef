/*
 * Shows the top-level settings list and routes taps to configuration screens. Items come from
 * MenuItemProvider as string maps, each carrying a numeric configIndex that onItemClick parses and
 * passes to SettingsNavigator. A receiver registered in onCreate and removed in onDestroy
 * recreates the activity when the theme colors broadcast arrives. onResume redraws the list each
 * time the screen returns.
 */
package com.valnorel.android.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnorel.RennoTiaManager;
import valnorel.FeatureFlags2;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.MenuItemProvider;
import valnorel.PreferenceStyles;
import valnorel.SettingsListAdapter;
import valnorel.SettingsNavigator;
import valnorel.ThemeUtils;
import valnorel.UiUtils;

public class SettingsActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Each map must hold a configIndex string that parses as an integer; the same list backs the
     * adapter, so click positions index it directly.
     */
    public List<Map<String, String>> settingsList;
    public ColorsChangedReceiver themeBroadcastReciver;
    public ArrayAdapter<Map<String, String>> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeUtils.setupHomeIndicator(actionBar, this);
        }
        settingsList = MenuItemProvider.getSettingsItems();
        adapter = new SettingsListAdapter(this, R.layout.settins_list_item, settingsList);

        ListView listView = (ListView) findViewById(R.id.settings_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        PreferenceStyles.styleListView(this, listView);

        themeBroadcastReciver = new ColorsChangedReceiver();
        // Registered as not exported, so other apps cannot deliver this broadcast; the unregister
        // in onDestroy pairs with this call.
        registerReceiver(themeBroadcastReciver,
                new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged"),
                Context.RECEIVER_NOT_EXPORTED);

        if (LogFlags.isDebugLogging()) {
            Logger.log("SettingsActivity", "onCreate");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(themeBroadcastReciver);

        if (LogFlags.isDebugLogging()) {
            Logger.log("SettingsActivity", "onDestroy");
        }
    }

    public class ColorsChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.valnorel.android.util.themeframework.ColorsChanged")) {
                    // recreate destroys and rebuilds the activity, so onDestroy removes this
                    // receiver and onCreate restyles the list and registers a fresh one.
                    recreate();
                }
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // The cast requires a HashMap, and Integer.valueOf throws NumberFormatException for a
        // non-numeric configIndex.
        Integer configIndex = Integer.valueOf((String) ((HashMap) settingsList.get(position)).get("configIndex"));

        // Index 17 shows the upgrade dialog instead of opening while conference is not enabled;
        // any other index, or 17 when it is enabled, navigates.
        if ((configIndex == 17) && (!FeatureFlags2.isConferenceEnabled())) {
            UiUtils.showUpgradeDialog(this);
        } else {
            // Index 110 also turns SDK mode off before navigating.
            if (configIndex == 110) {
                RennoTiaManager.setSdkModeEnabled(false);
            }

            SettingsNavigator.openConfigItem(this, configIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogFlags.isDebugLogging()) {
            Logger.log("SettingsActivity", "onResume");
        }
        // Rebinds the existing rows to settingsList each time; the list itself is not reloaded
        // from MenuItemProvider.
        adapter.notifyDataSetChanged();
    }
}
