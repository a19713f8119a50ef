/*
 * Builds a two-button dialog from the call's pending transfer and acts on the answer. Accept
 * submits a TransferAcceptCommand for the call through a CommandPoster; reject resets the pending
 * action.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Asks whether to follow the far end's request to transfer the call to another party. Accepting
 * places the transferred call; rejecting drops the request.
 */
public class TransferRequestDialog extends BaseDialog2 {
    public final Call2 call;

    public TransferRequestDialog(Call2 call, Context context) {
        this.call = call;
        // The call must already hold a pending transfer; its fields fill the dialog once, here.
        CallTransfer transfer = call.getPendingAction();
        // The title is the display name when there is one, else the number, so with no name the
        // title and the message both show the number.
        String target = !TextUtils.isEmpty(transfer.getDisplayName()) ? transfer.getDisplayName() : transfer.number;
        this.getConfig()
                .setTitle(target)
                .setMessage(transfer.number)
                .setNegativeText(context.getString(R.string.call_request_dialog_reject))
                .setPositiveText(context.getString(R.string.call_request_dialog_accept));
        // Not cancelable, so back or an outside touch cannot dismiss it without an answer.
        this.setCancelable(false);
        FRAGMENT_TAG = "CallTransferRequestDialogFragment";
    }

    @Override
    public void onPositive(View contentView, Dialog dialog) {
        super.onPositive(contentView, dialog);
        new CommandPoster().submit(new TransferAcceptCommand(call));
    }

    @Override
    public void onNegative(View contentView, Dialog dialog) {
        call.getPendingAction().reset();
    }
}
