/*
 * Drives a hostname entry screen. Every text change normalizes the input and checks its format
 * through the native engine. If the format passes, two concurrent checks start: a
 * HostnameValidator whose answer enables or disables the next button, and a HostnameCheckTask
 * whose answer is stored in hostnameReachable. Starting a new check always stops the previous
 * validator and cancels the previous task first, so only the latest text reports. Pressing next
 * either passes the normalized hostname to the HostnameListener or opens a dialog explaining why
 * it cannot. The hostname is kept between visits through the launching intent and shared
 * preferences.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Lets the user enter a hostname, validates it and hands it to the
 * {@link HostnameListener} when the next button is pressed.
 */
public class HostnameFragment extends Fragment
        implements TextWatcher, HostnameValidator.ValidationListener,
        HostnameNotResolvedDialog2.HostnameNotResolvedListener,
        HostnameEmptyDialog.HostnameEmptyListener, HostnameCheckTask.CheckResultListener {

    /**
     * Listener notified when user presses next button
     */
    public interface HostnameListener {

        void onHostnameNext(String hostname);
    }

    private static final String TAG = "HostnameFragment";

    public HostnameListener listener;
    public String hostname;

    public HostnameCheckTask checkTask;
    public boolean hostnameReachable = false;
    /**
     * Written from the validator's callback, which can arrive on the validator's own thread, and
     * read on the UI thread when next is pressed. It becomes true only after the latest host was
     * reported resolvable.
     */
    public volatile boolean nextEnabled = false;
    /**
     * Result of the native format check for the latest input. An invalid format starts no new
     * validator, so nextEnabled can still hold an older value; onNextClicked tests this flag first
     * so that value is not acted on.
     */
    public boolean hostnameFormatValid = false;
    public ThemeManager colorResolver;
    public EditText hostnameInput;
    public TextView nextButton;

    public HostnameValidator mHostnameValidator;

    /**
     * Touching the background drops focus and the keyboard; returning false lets the touch
     * continue to other handlers.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent motionEvent) {
        clearInputFocus();
        return false;
    }

    private void setNextColor(int color) {
        nextButton.setTextColor(color);
    }

    /**
     * Picks one of three outcomes. A format failure always wins. Otherwise a resolvable host
     * proceeds. Otherwise input that is empty after normalization gets the empty dialog, and
     * anything else gets the unreachable dialog. The analytics bundle records whether next was
     * enabled at click time.
     */
    private void onNextClicked(View view) {
        if(!hostnameFormatValid) {
            showWrongFormatDialog();
            return;
        }

        Bundle clickValidBundle = new Bundle();
        clickValidBundle.putBoolean("valid", nextEnabled);
        AnalyticsHelper.logEventWithBundle(getContext(), "hostname_click_next", clickValidBundle);

        if (nextEnabled) {
            confirmHostname();
            next();
        } else {
            //check if hostnameInput is empty
            if (hostnameInput.getText() == null || TextUtils.isEmpty(ProxyAddressUtils.normalize(hostnameInput.getText().toString()))) {
                showEmptyHostDialog();
            } else {
                showUnreachableDialog();
            }
        }
    }

    public final void confirmHostname() {
    }

    /**
     * The keyboard is hidden only when the input holds focus; focus is cleared in both cases.
     */
    public final void clearInputFocus() {
        if (hostnameInput.isFocused()) {
            hideKeyboard(hostnameInput);
        }

        hostnameInput.clearFocus();
    }

    /**
     * Reuses HostnameEmptyDialog with a different message and passes this fragment as its
     * listener, so the answer returns through one of the dialog callbacks below.
     */
    public final void showWrongFormatDialog() {
        HostnameEmptyDialog hostnameNotEntered = new HostnameEmptyDialog(getContext(), this,
                R.string.account_wizard_wrong_hostname_format_dialog_message);
        hostnameNotEntered.show(getActivity().getSupportFragmentManager());
    }

    public final void showEmptyHostDialog() {
        HostnameEmptyDialog hostnameNotEntered = new HostnameEmptyDialog(getContext(), this,
                R.string.hostname_empty_dialog_message);
        hostnameNotEntered.show(getActivity().getSupportFragmentManager());
    }

    public final void showUnreachableDialog() {
        HostnameNotResolvedDialog2 hostnameNotResolved = new HostnameNotResolvedDialog2(getContext(), this);
        hostnameNotResolved.show(getActivity().getSupportFragmentManager());
    }

    public final void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onNegative() {
        hostnameInput.requestFocus();
    }

    @Override
    public void onPositive() {
        // Proceeds with the current input without looking at nextEnabled, so this dialog answer
        // moves on regardless of the reachability result.
        next();
    }

    @Override
    public void onAcknowledged() {
        // Also opens the soft keyboard, unlike onNegative, so the user can type at once.
        hostnameInput.requestFocus();
        UiUtils.showSoftInput(getView());
    }

    @Override
    public void onHostnameValidated(boolean resolved) {
        // May run off the UI thread, which is why the colour change goes through
        // setNextColorAsync.
        if (resolved) {
            nextEnabled = true;
            setNextColorAsync(colorResolver.getColor(R.color.hostname_next_enabled));
        } else {
            nextEnabled = false;
            setNextColorAsync(colorResolver.getColor(R.color.hostname_next_disabled));
        }
    }

    @Override
    public void onResult(boolean resolved) {
        // Delivered on the UI thread by HostnameCheckTask.onPostExecute, and only for a task that
        // was not cancelled.
        hostnameReachable = resolved;
    }

    /**
     * Posts the colour change to the UI thread. It does nothing once the fragment has no activity,
     * so a validator result that arrives after detaching is dropped.
     */
    public final synchronized void setNextColorAsync(final int color) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> setNextColor(color));
        }
    }

    /**
     * Verifies if 'host' can be resolved by DNS. Non-blocking operation.
     */
    public final void validateHostname(String host) {
        // Both older checks are stopped before anything else, so a result for earlier text cannot
        // overwrite the state of the current text.
        stopValidator(mHostnameValidator);
        cancelCheck();
        hostnameFormatValid = checkHostWithWrapper(host);
        if(!hostnameFormatValid) {
            return;
        }
        // The validator starts its check from its own constructor, so creating it is enough.
        // Keeping the reference lets the next text change stop it.
        mHostnameValidator = new HostnameValidator(host, this);
        startCheck(host);
    }

    public final void stopValidator(HostnameValidator hostnameValidator) {
        if (hostnameValidator != null) {
            hostnameValidator.stop();
        }
    }

    public final void cancelCheck() {
        if (null != checkTask) {
            checkTask.cancel(true);
        }
    }

    public final void startCheck(String hostname) {
        // Empty text starts no task and leaves checkTask pointing at the previous, already
        // cancelled task.
        if (TextUtils.isEmpty(hostname)) {
            return;
        }
        checkTask = new HostnameCheckTask(this);
        checkTask.execute(hostname);
    }

    /**
     * Builds an address with an empty user part, e.g. "sip: @" + "example.org", and passes it with
     * two output buffers to the engine. The host counts as well formed when that call returns
     * without RegistrationException. The filled buffers are discarded.
     */
    public final boolean checkHostWithWrapper(String host) {
        SipNativeEngine wrapper = ContactServices.getInstance();
        StringBuffer sipAddress = new StringBuffer();
        StringBuffer sipDomain = new StringBuffer();
        String address = "sip: @" + host;
        try {
            wrapper.k4(address, sipAddress, sipDomain);
            return true;
        } catch (RegistrationException e) {
            Logger.log(TAG, "checkHostWithWrapper WrapperException");
        }
        return false;
    }

    /**
     * Reads and normalizes the input again instead of using the hostname field, so the listener
     * gets what is on screen; nothing happens without a listener.
     */
    public final void next() {
        if (listener != null) {
            String hostname;
            String hostnameText = hostnameInput.getText().toString();
            hostname = ProxyAddressUtils.normalize(hostnameText);

            listener.onHostnameNext(hostname);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text that is empty after normalization stops both checks and turns next off here, since
        // no validator will report for it. Non-empty text goes through validateHostname, which
        // restarts both checks.
        if (charSequence != null) {
            String host = ProxyAddressUtils.normalize(String.valueOf(charSequence));
            if (!TextUtils.isEmpty(host)) {
                validateHostname(host);
            } else {
                stopValidator(mHostnameValidator);
                cancelCheck();
                nextEnabled = false;
                setNextColorAsync(colorResolver.getColor(R.color.hostname_next_disabled));
            }
        }
    }

    private static final String HOSTNAME_BUNDLE_KEY = "HostnameFragment.hostname";


    /**
     * Inflates the hostname layout and wires up its views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onCreateView");
        }

        View view = layoutInflater.inflate(R.layout.hostname_fragment, viewGroup, false);
        view.setOnTouchListener((view12, motionEvent) -> onTouchHideKeyboard(view12, motionEvent));

        this.colorResolver = ColorResources2.getInstance();

        // Hostname Input
        hostnameInput = view.findViewById(R.id.edittext_hostname_id);
        hostnameInput.addTextChangedListener(this);

        // Next Button
        nextButton = view.findViewById(R.id.textview_next_id);
        // Next is drawn disabled until a validator reports the host resolvable.
        setNextColorAsync(colorResolver.getColor(R.color.hostname_next_disabled));
        nextButton.setOnClickListener(view1 -> onNextClicked(view1));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the stored hostname on every resume. setText fires onTextChanged, which starts
        // a fresh check, or turns next off when the hostname is null or empty.
        hostnameInput.setText(hostname);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onViewCreated");
        }
        View hostnameFragmentLayout = view.findViewById(R.id.hostname_fragment);
        hostnameFragmentLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.login_activity_background));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Take the current hostname from the input
        if (hostnameInput != null) {
            // The field is refreshed from the input first, so the saved value matches the screen.
            hostname = hostnameInput.getText().toString();
        }

        //Save to shared preferences only if hostname is not empty
        if (!TextUtils.isEmpty(hostname)) {
            SharedPreferences.Editor editor =
                    ValnorelApp.getInstance().getPrefs().edit();
            editor.putString("login_hostname", hostname);
            editor.apply();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Sources are tried in order: the intent extra under HOSTNAME_BUNDLE_KEY, then the
        // "login_hostname" preference. If both are missing, the input keeps its current text.
        if (isVisibleToUser) {
            Intent intent = null;
            if (getActivity() != null) {
                intent = getActivity().getIntent();
            }
            if (intent != null) {
                hostname = intent.getStringExtra(HOSTNAME_BUNDLE_KEY);
            }

            if (TextUtils.isEmpty(hostname)) {//load from preferences
                SharedPreferences sharedPref = ValnorelApp.getInstance().getPrefs();
                hostname = sharedPref.getString("login_hostname", null/*default value*/);
            }

            // The input is null until onCreateView has run; in that case only the field is set,
            // and onResume fills the input later.
            if (hostnameInput != null) {
                if (hostname != null) {
                    hostnameInput.setText(hostname);
                    // setText has already started a check through the watcher; this call stops
                    // that check and starts an identical one.
                    validateHostname(hostname);
                }
                hostnameInput.requestFocus();
            }

            if (getView() != null) {
                UiUtils.showSoftInput(getView());
            }
        }
    }

    public void setListener(HostnameListener listener) {
        this.listener = listener;
    }

}
