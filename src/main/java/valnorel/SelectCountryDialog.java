/*
 * Confirms leaving country selection: the positive button finishes the activity that owns the
 * dialog, and the negative button only dismisses the dialog. The class sets only the fragment tag
 * and configures no texts.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

public class SelectCountryDialog extends BaseDialog2 {

    public SelectCountryDialog() {
        FRAGMENT_TAG = "SelectCountryDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        ownerDialog.getOwnerActivity().finish();
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        ownerDialog.dismiss();
    }
}
