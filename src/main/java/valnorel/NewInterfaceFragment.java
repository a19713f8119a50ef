/*
 * Shows the new-interface settings page by inflating its layout.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valnorel.android.zoiperbeta.app.R;

public class NewInterfaceFragment extends Fragment {
    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment system.
        return inflater.inflate(R.layout.new_interface_fragment, container, false);
    }
}
