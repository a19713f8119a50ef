/*
 * Screen for two optional login values, an authentication username and an outbound proxy, which a
 * checkbox switches on and off. The values and the checkbox state are read from shared preferences
 * in onCreate and put into the views on each resume. onSaveInstanceState writes them back. The
 * static getters read the same three keys for callers outside the fragment. Tapping next either
 * checks the normalized proxy and passes both values to the listener, or, with the box unchecked,
 * reports a skip. Toggling the box changes field colors, enabled and accessibility state, and the
 * button label.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomTextInputLayout;
import com.valnorel.android.zoiperbeta.app.R;

public class DetectionPrefs extends Fragment {

    public EditText outboundProxyEditText;

    public EditText usernameEditText;

    public TextView nextButton;

    public CheckBox useCheckBox;

    public CustomTextInputLayout outboundProxyLayout;

    public CustomTextInputLayout usernameLayout;

    /**
     * Loaded from preferences in onCreate and refreshed from the field when state is saved, so
     * onResume can restore it after the view is rebuilt.
     */
    public String authenticationUsername;

    public String outboundProxy;

    /**
     * Stored under "login_optional_is_checked" and false when nothing was saved.
     */
    public boolean optionalChecked;

    public OptionalParametersListener listener;

    /**
     * Returns null when no username was ever saved.
     */
    public static String getSavedAuthenticationUsername() {
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        return prefs.getString("login_authentication_username", null);
    }

    public static String getSavedOutboundProxy() {
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        return prefs.getString("login_outbound_proxy", null);
    }

    public static boolean isSavedOptionalChecked() {
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        return prefs.getBoolean("login_optional_is_checked", false);
    }

    /**
     * Any touch on the root view drops focus and hides the keyboard; returning false leaves the
     * event unconsumed.
     */
    private boolean onTouch(View v, MotionEvent event) {
        clearEditTextFocus();
        return false;
    }

    public final void clearEditTextFocus() {

        // Focus is checked before it is cleared below, because isFocused is false once clearFocus
        // has run.
        if (usernameEditText.isFocused()) {
            hideKeyboard(usernameEditText);
        }

        if (outboundProxyEditText.isFocused()) {
            hideKeyboard(outboundProxyEditText);
        }

        usernameEditText.clearFocus();
        outboundProxyEditText.clearFocus();
    }

    public final void hideKeyboard(View v) {
        InputMethodManager manager = ((InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public final void setFieldsEnabled(boolean isEnabled) {

        usernameEditText.setEnabled(isEnabled);
        outboundProxyEditText.setEnabled(isEnabled);

        // Disabled fields and their layouts are also marked not important for accessibility, so
        // screen readers skip them.
        int importantForAccessibility = isEnabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO;

        usernameEditText.setImportantForAccessibility(importantForAccessibility);
        outboundProxyEditText.setImportantForAccessibility(importantForAccessibility);
        usernameLayout.setImportantForAccessibility(importantForAccessibility);
        outboundProxyLayout.setImportantForAccessibility(importantForAccessibility);

        if (isEnabled) {

            usernameEditText.requestFocus();

        } else {

            usernameEditText.clearFocus();
            outboundProxyEditText.clearFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = ValnorelApp.getInstance().getPrefs();
        optionalChecked = preferences
                .getBoolean("login_optional_is_checked", false);
        authenticationUsername = preferences.getString(
                "login_authentication_username", null);
        outboundProxy = preferences.getString("login_outbound_proxy", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.optional_parameter_fragment, container, false);
        view.setOnTouchListener((v, event) -> onTouch(v, event));

        usernameLayout = view.findViewById(R.id.textinputlayout_authentication_username_id);
        outboundProxyLayout = view.findViewById(R.id.textinputlayout_outbound_proxy_id);

        // Both layouts start in the disabled color; onUseCheckChanged switches it when the box
        // becomes checked.
        usernameLayout.setColorForParticularState(ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
        outboundProxyLayout.setColorForParticularState(ContextCompat.getColor(getContext(), R.color.disabled_edit_text));

        usernameEditText = view.findViewById(R.id.edittext_authentication_username_id);
        outboundProxyEditText = view.findViewById(R.id.edittext_outbound_proxy_id);

        nextButton = view.findViewById(R.id.textview_next_id);
        nextButton.setOnClickListener(v -> onNextClicked(view, v));

        useCheckBox = view.findViewById(R.id.checkbox_use_id);
        useCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onUseCheckChanged(buttonView, isChecked);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the in-memory values reappear after the view is created again.
        usernameEditText.setText(authenticationUsername);
        outboundProxyEditText.setText(outboundProxy);
        useCheckBox.setChecked(optionalChecked);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The views are null when no view was created, and then the values loaded in onCreate are
        // the ones written.
        if (usernameEditText != null) {
            authenticationUsername = usernameEditText.getText().toString();
        }

        if (outboundProxyEditText != null) {
            outboundProxy = outboundProxyEditText.getText().toString();
        }

        if (useCheckBox != null) {
            optionalChecked = useCheckBox.isChecked();
        }

        // The values are written only while the box is checked. Unchecking keeps earlier saved
        // values, but the box's state is always stored.
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (optionalChecked) {
            editor.putString("login_authentication_username",
                    authenticationUsername);
            editor.putString("login_outbound_proxy", outboundProxy);
        }
        editor.putBoolean("login_optional_is_checked", optionalChecked);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.optional_parameters_fragment)
                .setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    private void onNextClicked(View view, View v) {

        // With no listener set, tapping next does nothing.
        if (listener != null) {

            if (useCheckBox.isChecked()) {

                // The username is only trimmed; only the proxy, after ProxyAddressUtils.normalize,
                // must pass PacketUtils.isValidHost before the listener is called.
                String authenUsername = usernameEditText.getText().toString().trim();
                String outboundProxy = ProxyAddressUtils.normalize(outboundProxyEditText.getText().toString());

                if (PacketUtils.isValidHost(outboundProxy)) {

                    hideKeyboardFrom(view, getContext());
                    listener.onConfirmed(authenUsername, outboundProxy);
                } else {

                    // On an invalid host the listener is not called and the user stays on this
                    // screen.
                    PhoneUtils.showShortToast(R.string.toast_invalid_fqdn);
                }
            } else {

                listener.onSkipped();
            }
        }
    }

    public final void onUseCheckChanged(CompoundButton buttonView, boolean isChecked) {

        // Checked means default colors, enabled fields with focus on the username, a next label
        // and the soft keyboard shown; unchecked means disabled colors, no focus and a skip label.
        if (isChecked) {

            //state enabled
            usernameLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.edit_text_state_default_color));
            outboundProxyLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.edit_text_state_default_color));

            setFieldsEnabled(true);
            nextButton.setText(
                    getString(R.string.optional_parameters_fragment_button_next));
            UiUtils.showSoftInput(getView());
        } else {

            //state disabled
            usernameLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
            outboundProxyLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.disabled_edit_text));

            setFieldsEnabled(false);
            nextButton.setText(
                    getString(R.string.optional_parameters_fragment_button_skip));
        }
    }

    public final void hideKeyboardFrom(View view, Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's application window token, while hideKeyboard uses the window token
        // of the view it is given.
        inputMethodManager.hideSoftInputFromWindow(view.getRootView().getApplicationWindowToken(), 0);
    }

    public void setListener(OptionalParametersListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirmed gets the trimmed username and the normalized proxy; onSkipped is called when the
     * box is unchecked.
     */
    public interface OptionalParametersListener {

        void onSkipped();

        void onConfirmed(String username, String outboundProxy);
    }
}
