/*
 * Shows an About text built once in onCreate: the app name and version, a revision string from
 * ContactServices, and the device details from Build. Each item comes from its own formatted
 * string resource and sits on its own line, in a scrolling text view. The Up arrow closes the
 * screen.
 */
package com.valnorel.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ContactServices;

/**
 * The drawer's About screen: the application name and version, the engine's library revision,
 * and the device's manufacturer, brand, model and Android version, as the debug log mail lists
 * them.
 */
public class About extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be absent, so the Up arrow is enabled only when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ValnorelApp app = ValnorelApp.getInstance();
        String text = getString(R.string.about_title, getString(R.string.application_name), app.versionName)
                + "\n" + getString(R.string.about_label_library_revision, ContactServices.getInstance().g4())
                + "\n" + getString(R.string.about_label_manufacturer, Build.MANUFACTURER)
                + "\n" + getString(R.string.about_label_brand, Build.BRAND)
                + "\n" + getString(R.string.about_label_model, Build.MODEL)
                + "\n" + getString(R.string.sent_mail_android_version, Build.VERSION.RELEASE);

        TextView textView = new TextView(this);
        // Converts 16 density-independent pixels to pixels; at density 2.75 this gives 44, and the
        // cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // The scroll view lets the text scroll when it is taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        setTitle(R.string.config_label_about);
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
