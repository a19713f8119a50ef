/*
 * Recipient autocomplete adapter whose only own behaviour is supplying the row layout for dropdown
 * entries; everything else comes from RecipientAutoComplete.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

public class RecipientDropdownAdapter extends RecipientAutoComplete {

    public RecipientDropdownAdapter(Context context) {
        super(context, 10, 1);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.im_chips_recipient_dropdown_item;
    }
}
