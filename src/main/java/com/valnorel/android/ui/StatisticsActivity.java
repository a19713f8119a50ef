/*
 * Shows stored audio statistics: onCreate sets up the toolbar and opens an AudioStatsPrefStore,
 * and onResume reads the statistics text from that store into the screen's text view.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.AudioStatsPrefStore;
import valnorel.AudioStatsStore;
import valnorel.ThemeUtils;

/**
 * The statistics screen (settings item 109, and the audio thread statistics notification): shows
 * the audio thread statistics of the last call, as AudioStatsReporter stored them.
 */
public class StatisticsActivity extends BaseAppCompatActivity {

    public AudioStatsStore store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
        setTitle(R.string.config_label_statistics);

        // Created here; onResume always follows onCreate, so the store exists whenever it is read.
        store = new AudioStatsPrefStore(this);
    }

    /**
     * Read on every resume, so statistics of a call that ended meanwhile show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Looked up on each resume; the layout itself is set once, in onCreate.
        TextView statisticsText = findViewById(R.id.statistics_text);
        statisticsText.setText(store.getStatsInfo());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
