/*
 * Narrows the account list to IAX accounts: protocol type 1, loader id 112, and a selection clause
 * that quotes the string form of ProtocolType.PROTO_IAX as the type value. onCreateView only
 * delegates to the superclass.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class IaxListFragment extends AccountListFragment {

    @Override
    public int getProtocolType() {
        return 1;
    }

    @Override
    public int getLoaderId() {
        return 112;
    }

    @Override
    public String getSelection() {
        return "type = '" + ProtocolType.PROTO_IAX.toString() + "'";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
