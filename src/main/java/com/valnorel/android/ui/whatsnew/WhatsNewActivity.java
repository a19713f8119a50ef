/*
 * Shows the what's-new layout with a close button and an upgrade button that is hidden for premium
 * users. Both ways of leaving, the close button and back, set the same result code before
 * finishing.
 */
package com.valnorel.android.ui.whatsnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * What's new screen of the startup gate (code 4, after a version change). It shows the same
 * content as WhatsNewDialog. It only informs, so closing it in any way reports 701 and startup
 * goes on.
 */
public class WhatsNewActivity extends BaseAppCompatActivity {
    private static final int WHATS_NEW_SEEN_CODE = 701;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new_dialog);

        TextView getValnorelGoldButton = findViewById(R.id.get_valnorel_gold_button);
        // The premium screen is opened on top without finishing this one, so back from it returns
        // here.
        getValnorelGoldButton.setOnClickListener(view ->
                startActivity(new Intent(this, PremiumFeaturesActivity.class)));
        // Premium users do not see the upgrade button.
        if (ValnorelApp.getInstance().isPremium()) {
            getValnorelGoldButton.setVisibility(View.GONE);
        }

        findViewById(R.id.whats_new_button_cancel).setOnClickListener(view -> close());
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives 701 and not a cancellation.
        setResult(WHATS_NEW_SEEN_CODE, new Intent());
        super.onBackPressed();
    }

    public final void close() {
        // The same result as back, so the caller sees no difference between the two ways of
        // closing.
        setResult(WHATS_NEW_SEEN_CODE, new Intent());
        finish();
    }
}
