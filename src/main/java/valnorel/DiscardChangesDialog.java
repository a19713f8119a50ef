/*
 * Asks whether to discard unsaved changes, using a message supplied by the caller. Discard
 * finishes the owner activity; Cancel adds no action of its own.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class DiscardChangesDialog extends BaseDialog2 {

    public DiscardChangesDialog(String message, Context context) {
        getConfig().setMessage(message)
                .setTitle(context.getString(R.string.discdar_changes_title))
                .setNegativeText(context.getString(R.string.button_cancel))
                .setPositiveText(context.getString(R.string.discard));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        ownerDialog.getOwnerActivity().finish();
    }
}
