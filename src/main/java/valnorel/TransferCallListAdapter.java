/*
 * Lists calls in a dialog so the user can pick which call to connect with the call being
 * transferred. newView inflates each row, hides its hang-up button, adds ripples and attaches one
 * shared click listener. A click reads the Call2 tagged on the row, submits a command that joins
 * it with transferCall and closes the dialog.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

public class TransferCallListAdapter extends CallListAdapter {
    public Call2 transferCall;
    public Dialog dialog;

    public TransferCallListAdapter(Call2 transferCall, ListView listView, Context context, LayoutInflater layoutInflater,
                                   ImageLoader imageLoader) {
        super(listView, context, layoutInflater, imageLoader);
        this.transferCall = transferCall;
    }

    public void setTransferDialog(Dialog dialog) {
        this.dialog = dialog;
    }


    /**
     * One listener instance serves every row and tells rows apart only by the tag it reads.
     */
    public View.OnClickListener onTransferClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The tag is read from the clicked view's parent, so each row must carry its Call2 tag
            // on that parent or the cast fails.
            View localView = (View)v.getParent();
            Call2 call2 = (Call2)localView.getTag();
            new CommandPoster().submit(new ConnectCallsCommand(call2, transferCall));
            // setTransferDialog must run before any click, because a null dialog would throw here
            // after the command was already submitted.
            dialog.dismiss();
        }
    };

    @Override public View newView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.transfer_call_list_item, parent, false);
        View hangUpButton = view.findViewById(R.id.held_call_disconnect_id);
        View contact = view.findViewById(R.id.held_call_layout_id);
        ColorResources2 colorResources = ColorResources2.getInstance();
        int rippleColor = colorResources.getColor(R.color.ripple_light);
        // The hang-up button is hidden but still gets a ripple, so showing it again needs only a
        // visibility change.
        hangUpButton.setVisibility(View.GONE);

        // Lollipop and later use a ripple drawable; older versions wrap the view in
        // MaterialRippleLayout with the light ripple colour.
        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.setRippleBackground(context, hangUpButton, R.drawable.transfer_call_list_ripple);
        } else {
            MaterialRippleLayout.on(hangUpButton)
                    .rippleColor(rippleColor).rippleAlpha(0.2F).rippleOverlay(true).create();
        }

        contact.setOnClickListener(onTransferClickListener);

        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.setRippleBackground(context, contact, R.drawable.transfer_call_list_ripple);
        } else {
            MaterialRippleLayout.on(contact)
                    .rippleColor(rippleColor).rippleAlpha(0.2F).rippleOverlay(true).create();
        }

        return view;
    }
}
