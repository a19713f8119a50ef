/*
 * Picks one message from the starting intent's boolean extras and builds a padded vertical layout
 * in code that holds the message and an OK button. With neither extra set, it finishes at once and
 * shows nothing.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Tells the user what an unlock code typed in the dialer unlocked. ActionBroadcastReceiver starts
 * it with the boolean extra EXTRA_SHOW_UNLOCK_VALNOREL_GOLD (Gold, through the premium override)
 * or EXTRA_SHOW_UNLOCK_DEBUG_MODE (the Diagnostic drawer item); OK closes it.
 */
public class UnlockMessageActivity extends BaseAppCompatActivity {

    public static final String EXTRA_SHOW_UNLOCK_VALNOREL_GOLD = "EXTRA_SHOW_UNLOCK_VALNOREL_GOLD";
    public static final String EXTRA_SHOW_UNLOCK_DEBUG_MODE = "EXTRA_SHOW_UNLOCK_DEBUG_MODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message;
        // The extras are tested in order, so an intent that carries both gets the Gold message.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_UNLOCK_VALNOREL_GOLD, false)) {
            // The application name fills the format argument of the Gold message string.
            message = getString(R.string.unlock_message_valnorel_gold, getString(R.string.application_name));
        } else if (getIntent().getBooleanExtra(EXTRA_SHOW_UNLOCK_DEBUG_MODE, false)) {
            message = getString(R.string.unlock_message_debug_mode);
        } else {
            // Started without either extra: nothing was unlocked.
            finish();
            return;
        }

        // Sixteen density-independent pixels are turned into pixels: at density 2.0 the padding is
        // 32 pixels on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(this);
        messageView.setText(message);
        layout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button okButton = new Button(this);
        okButton.setText(R.string.button_ok);
        okButton.setOnClickListener(view -> finish());
        layout.addView(okButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
