/*
 * Shows the information page in a web view: onCreate sets up the toolbar and loads the address
 * built by MenuItemProvider.getAppInfoString, and the Up arrow closes the screen.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActivityBasicWebviewBinding;
import valnorel.MenuItemProvider;
import valnorel.ThemeUtils;

/**
 * The drawer's Information screen (item 6): shows the information page whose address
 * MenuItemProvider.getAppInfoString builds from the configured provisioning url (config 1403), the
 * version code and the url parameters (config 1404), in the basic web view layout.
 */
public class InformationActivity extends BaseAppCompatActivity {

    public ActivityBasicWebviewBinding viewsBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewsBinding = ActivityBasicWebviewBinding.inflate(getLayoutInflater());
        setContentView(viewsBinding.getRoot());
        // The toolbar comes from the binding, so the binding must be inflated and set as content
        // first.
        setSupportActionBar(viewsBinding.toolbar);
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
        setTitle(R.string.config_label_information);

        // With a client set, links on the page open in this web view, as in BasicWebViewActivity.
        viewsBinding.webView.setWebViewClient(new WebViewClient());
        // The address is built anew each time the screen is created, so it reflects the
        // configuration at that moment.
        viewsBinding.webView.loadUrl(MenuItemProvider.getAppInfoString());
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
