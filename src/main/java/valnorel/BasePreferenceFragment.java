/*
 * Two registrations bracket the screen's life: onAttach adds the fragment to the container's back
 * listeners and onDetach removes it, while onResume and onPause add and remove the
 * shared-preferences listener. A subclass supplies only the XML and title ids and may override the
 * change and back hooks. onDisplayPreferenceDialog sends the app's custom preference types to the
 * app's own dialog fragments.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.BitratePreferenceDialog;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.preferences.api.PasswordPreference;
import com.valnorel.android.preferences.api.SpeakerGainPreferenceDialog;

/**
 * Base of the settings screens that ValnorelPreferenceActivityContainer shows. It inflates the
 * subclass's preference XML, titles the activity, passes every stored change to
 * onPreferenceValueChanged while the screen is shown, and leaves the screen when the container
 * asks to go back.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        ValnorelPreferenceActivityContainer.BackRequestListener {

    /**
     * The preference XML that onCreatePreferences inflates into this screen.
     */
    public abstract int getPreferencesResId();

    /**
     * The string id that onCreate sets as the activity title.
     */
    public abstract int getTitleResId();

    /**
     * Called after a value of this screen's preferences is stored.
     */
    public void onPreferenceValueChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment registers only when hosted by the container; in any other activity, back
        // requests never reach it.
        if (context instanceof ValnorelPreferenceActivityContainer) {
            ((ValnorelPreferenceActivityContainer) context).addListener(this);
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        // The fragment removes itself from the container's listeners before the base detach runs,
        // so it gets no back requests once detached.
        if (activity instanceof ValnorelPreferenceActivityContainer) {
            ((ValnorelPreferenceActivityContainer) activity).listeners.remove(this);
        }
        super.onDetach();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is passed through, so a screen can start at a nested screen of the same XML.
        setPreferencesFromResource(getPreferencesResId(), rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().setTitle(getTitleResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only while resumed means values stored while the screen is paused or in the
        // back stack never reach onPreferenceValueChanged.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The app's own preference types open the app's dialogs, tagged with the preference key; the
     * target fragment lets the dialog reach the preference. Other preferences keep the library's
     * dialogs.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialog;
        if (preference instanceof ListPreferenceWrapper) {
            dialog = ChoiceListDialog.newInstance(preference.getKey());
        } else if (preference instanceof SpeakerGainPreferenceDialog) {
            dialog = SpeakerGainDialog.newInstance(preference.getKey());
        } else if (preference instanceof BitratePreferenceDialog) {
            dialog = VideoBitrateDialog.newInstance(preference.getKey());
        } else if (preference instanceof PasswordPreference) {
            dialog = PasswordInputDialog.newInstance(preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
            // The library has already shown its own dialog, so the target and show steps below are
            // skipped.
            return;
        }
        dialog.setTargetFragment(this, 0);
        // The preference key serves as the fragment tag, the same key each dialog was created
        // with.
        dialog.show(getParentFragmentManager(), preference.getKey());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onPreferenceValueChanged(sharedPreferences, key);
    }

    /**
     * The values are already stored as they are edited, so going back only closes the screen.
     * Screens that apply their values on leaving override this and call it when they are done.
     */
    @Override
    public void onBackRequested() {
        FragmentActivity activity = requireActivity();
        // finish closes the whole activity, not only this fragment.
        activity.finish();
    }
}
