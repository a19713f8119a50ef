/*
 * Keeps the call to transfer and, when the dialog's view is made, builds the list in code. A
 * ListView is added to the layout's empty panel, given an adapter that knows the transferred call,
 * and filled with the connected calls as they are at that moment. The dialog itself comes from
 * CallTransferDialog2.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Picker for an attended transfer: lists the other connected calls, and the one tapped is
 * connected with the call being transferred (TransferCallListAdapter does the connecting).
 */
public class CallTransferDialog extends BaseDialog2 {
    public final Call2 transferCall;

    public CallTransferDialog(Call2 transferCall) {
        super("CallTransferDialog");
        this.transferCall = transferCall;
    }

    @Override
    public DialogController createDialog(Context context) {
        return new CallTransferDialog2(context);
    }

    /**
     * Puts the call list into the dialog's panel before CallTransferDialog2 links the adapter to
     * the dialog.
     */
    @Override
    public void onViewCreated(View contentView) {
        Context context = contentView.getContext();
        ListView listView = new ListView(context);
        listView.setId(R.id.call_transfer_list_view);
        ViewGroup panel = (ViewGroup) contentView.findViewById(R.id.emptyPanel);
        panel.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TransferCallListAdapter adapter = new TransferCallListAdapter(transferCall, listView, context,
                LayoutInflater.from(context), ImageLoader.getInstance(context));
        listView.setAdapter(adapter);

        // The target list is built once here, and nothing in this method refreshes it when calls
        // connect or end later.
        Collection<Call2> targets = new ArrayList<>();
        for (Call2 call : CallManager.getInstance().getConnectedCalls()) {
            // The transferred call is excluded using equals, so it cannot be picked as its own
            // target. If it is the only connected call, the list is empty.
            if (!call.equals(transferCall)) {
                targets.add(call);
            }
        }
        adapter.updateCalls(targets);
    }
}
