/*
 * Opens the premium features screen on confirmation, flagging when it was opened from the in-call
 * screen. It then dismisses itself through the hosting activity's fragment manager.
 */
package valnorel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.incallui.InCallActivity;

public class GetPremiumFeaturesDialog extends BaseDialog2 {

    public GetPremiumFeaturesDialog() {
        FRAGMENT_TAG = "GetPremiumFeaturesDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);

        FragmentActivity fragmentActivity = ActivityUtils.findAppCompatActivity(view.getContext());

        Intent premiumFeaturesIntent = new Intent(view.getContext(), PremiumFeaturesActivity.class);
        // extra_navigation_from_incall is set only when the hosting activity is an InCallActivity.
        if (fragmentActivity instanceof InCallActivity) {
            premiumFeaturesIntent.putExtra("extra_navigation_from_incall", true);
        }
        view.getContext().startActivity(premiumFeaturesIntent);

        // When no FragmentActivity is found, the dialog is not dismissed here.
        if (fragmentActivity != null) {
            dismissFragment(fragmentActivity.getSupportFragmentManager());
        }
    }
}
