/*
 * AccountListFragment set up for SIP accounts. It uses loader id 111, a selection that keeps rows
 * whose type equals the PROTO_SIP name, and protocol type 0. onCreateView only delegates to the
 * parent.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class SipCallLogFragment extends AccountListFragment {
    @Override
    public int getLoaderId() {
        return 111;
    }

    @Override
    public String getSelection() {
        // Builds a SQL selection such as type = '<PROTO_SIP as string>' from the enum's toString.
        return "type = '" + ProtocolType.PROTO_SIP.toString() + "'";
    }

    @Override
    public int getProtocolType() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
