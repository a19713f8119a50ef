/*
 * Builds a "what's new" dialog with no title, a cancel button that dismisses it, and a button that
 * opens PremiumFeaturesActivity in a new task. The premium button is hidden for users for whom
 * isPremium is true. Its click handler leaves the dialog open.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class WhatsNewDialog extends Dialog {

    public WhatsNewDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.whats_new_dialog);

        ValnorelApp app = ValnorelApp.getInstance();

        TextView getValnorelGoldButton = findViewById(R.id.get_valnorel_gold_button);

        getValnorelGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the dialog's own context at click time rather than the constructor
                // argument.
                Context context = getContext();
                Intent intent = new Intent(context, PremiumFeaturesActivity.class);
                // NEW_TASK lets the activity start even when the dialog's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.whats_new_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WhatsNewDialog.this.dismiss();
            }
        });

        // Checked after the listeners are attached; premium users simply never see the button.
        if (app.isPremium()) {
            getValnorelGoldButton.setVisibility(View.GONE);
        }
    }
}
