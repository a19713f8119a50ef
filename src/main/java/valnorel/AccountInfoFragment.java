/*
 * Shows an account information screen whose next text view, when tapped, tells a listener that the
 * user wants to move on. The listener is set through setListener, or, when none is set, taken from
 * the hosting activity the first time next runs.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valnorel.android.zoiperbeta.app.R;

public class AccountInfoFragment extends Fragment {

    /**
     * Stays null until setListener is called or next fills it from the activity.
     */
    public AccountInfoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_info_fragment, container, false);
        TextView nextView =  view.findViewById(R.id.account_info_text_next_id);
        // Tapping the next text view has the same effect as calling next directly.
        nextView.setOnClickListener((v) -> onNextViewClicked(v));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.account_info_fragment)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    private void onNextViewClicked(View v) {
        next();
    }

    public void setListener(AccountInfoListener listener) {
        this.listener = listener;
    }

    public final void next() {
        if(listener == null) {
            // With no listener set, the hosting activity is cast to the listener type and kept in
            // the field, so later calls reuse it; with no activity attached the field stays null
            // and the check below skips the call.
            listener = (AccountInfoListener) getActivity();
        }

        if(listener != null) {
            listener.onAccountInfoNext();
        }
    }

    public interface AccountInfoListener {
        void onAccountInfoNext();
    }
}
