/*
 * Call-transfer dialog that, once its content exists, hands itself to the list's
 * TransferCallListAdapter.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.valnorel.android.zoiperbeta.app.R;

public class CallTransferDialog2 extends DialogController {

  public CallTransferDialog2(Context context) {
    super(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The content view is only set by super.onCreate, so this lookup must come after it.
    ListView listView = getContentView().findViewById(R.id.call_transfer_list_view);
    TransferCallListAdapter adapter = (TransferCallListAdapter) listView.getAdapter();
    adapter.setTransferDialog(this);
  }
}
