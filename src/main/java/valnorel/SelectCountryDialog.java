package valnorel;

import android.app.Dialog;
import android.view.View;

public class SelectCountryDialog extends BaseDialog2 {

    public SelectCountryDialog() {
        FRAGMENT_TAG = "SelectCountryDialogFragment";
    }

    @Override
    public void onPositiveClick(View view, Dialog ownerDialog) {
        super.onPositiveClick(view, ownerDialog);
        // Accepting finishes the whole owner activity; getOwnerActivity() returns null if no owner
        // was set, and this call would then fail.
        ownerDialog.getOwnerActivity().finish();
    }

    @Override
    public void onNegativeClick(View view, Dialog ownerDialog) {
        super.onNegativeClick(view, ownerDialog);
        ownerDialog.dismiss();
    }
}
