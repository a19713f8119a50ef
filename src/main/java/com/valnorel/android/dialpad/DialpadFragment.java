/*
 * Dial pad screen fragment. Typed digits pass through the TextWatcher callbacks, which strip a
 * proxy prefix, turn keypad letters into digits and pass the result to the hosting activity. Once
 * three or more characters are present, a rate URL is built from the active account and a rate
 * request is started, and the static RateHandler shows or hides its result. The call icon, a held
 * press on it and a long press on the 1 key each lead to a local broadcast for a voice call, a
 * video call or voicemail. The microphone permission is checked before a call, and a call that was
 * waiting on it resumes in onRequestPermissionsResult. onCreateView must run before the other
 * callbacks, because it sets up the digits field, tone helper, call log writer and rate handler
 * that they use.
 */
package com.valnorel.android.dialpad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.accounts.AccountSelectionActivity;
import com.valnorel.android.util.themeframework.customviews.CustomRelativeLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.Currency;
import java.util.Locale;

import valnorel.HttpsRequestHelper;
import valnorel.RateRequest;
import valnorel.ApiRequest;
import valnorel.ListenerRegistry;
import valnorel.PhoneUtils;
import valnorel.AccountInfoManager;
import valnorel.ActivityUtils;
import valnorel.AndroidVersions;
import valnorel.Logger;
import valnorel.KeypadLetterUtils;
import valnorel.ProxyAddressUtils;
import valnorel.ToastHelper;
import valnorel.PermissionHelper;
import valnorel.PermissionGroups;
import valnorel.AccountPickerDialog;
import valnorel.Account;
import valnorel.SipUserAccount;
import valnorel.CallLogWriter;
import valnorel.AccountRecord;
import valnorel.LogFlags;
import valnorel.ToneHelper;
import valnorel.FeatureFlags2;

/**
 * Serves as the TextWatcher, key listener, click listener and long-click listener for the digits
 * field and the 1 key, and as the RateXml listener for rate requests.
 */
public class DialpadFragment
        extends Fragment
        implements View.OnLongClickListener, TextWatcher,
        View.OnKeyListener, View.OnClickListener,
        ApiRequest.Listener<RateXml> {

    private static final String TAG = "DialpadFragment";

    /**
     * Must be implemented by the hosting activity: onDialpadTouch casts getActivity() to this type
     * whenever the activity is non-null.
     */
    public interface DialpadHost {
        boolean isDialpadInForeground();
    }

    /**
     * Set through setCallbacks. dialEnteredNumber calls onCallPlaced without a null check, so
     * these callbacks must be set before a non-empty number is dialed. onDialpadShown is simply
     * skipped while they are unset.
     */
    public interface DialpadCallbacks {
        void onDialpadShown();
        void onCallPlaced();
    }

    /**
     * Root layout whose vertical offset is given as a fraction of its own height, so the layout
     * can be slid without knowing pixel sizes; the fragment's setYFraction casts getView() to this
     * type.
     */
    public static class DialpadSlidingRelativeLayout extends CustomRelativeLayout {

        public DialpadSlidingRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Translation divided by height, e.g. a 300 px translation on a 600 px view gives 0.5. A
         * zero height (before layout) returns 0 instead of dividing by zero.
         */
        public float getYFraction() {
            final int height = getHeight();
            if (height == 0) return 0;
            return getTranslationY() / height;
        }

        /**
         * Inverse of getYFraction: 0.5 on a 600 px view sets a 300 px translation. Before layout
         * the height is 0, so every fraction gives no offset.
         */
        public void setYFraction(final float yFraction) {
            setTranslationY(yFraction * getHeight());
        }
    }

    /**
     * onResume installs MainActivity as this listener; it receives the digits after prefix
     * stripping and letter conversion.
     */
    public interface DigitsChangeListener {
        void onDigitsChanged(String newDigits);
    }
    /**
     * Static, so it is shared by all instances. Each onCreateView replaces it with a handler bound
     * to the newly inflated rate stub, and onTextChanged, onSuccess and onError post to whichever
     * handler is current.
     */
    public static RateHandler rateHandler;

    /**
     * Written by buildRateUrl and read right after by startRateRequest; after an early false
     * return it may still hold the unsubstituted template.
     */
    public String url;
    public EditText digitsField;
    public ToneHelper callDialer;
    public DialpadView dialpadView;
    public CallLogWriter numberObserver;
    /**
     * Number to prefill on show. onHiddenChanged(false) trims it and puts it in the field; hiding
     * the fragment clears both the field and this value.
     */
    public String pendingNumber;
    /**
     * When true, showing the fragment again replays the key animation in onHiddenChanged.
     */
    public boolean keypadExpanded = false;
    public InputMethodManager inputMethodManager;
    public DigitsChangeListener digitsListener;
    public PermissionHelper callPermissionHelper;
    /**
     * Remembers whether the call waiting on a permission result was a video call, so
     * onRequestPermissionsResult redials with the same type. Reset after every dial attempt.
     */
    public boolean videoCallPending = false;
    public DialpadCallbacks dialpadCallbacks;
    /**
     * True only when onCreate got no saved state. The first onResume then runs
     * onHiddenChanged(false) itself and clears the flag, so the show-time steps also run on the
     * very first display.
     */
    public boolean initialShow = false;
    /**
     * Filled from the call log by registerNumberListener and emptied in onPause. Pressing call
     * with an empty field appends this number instead of dialing.
     */
    public String lastTypedNumber = "";
    public ListenerRegistry.ListenerEntry eventListener;

    private void setLastTypedNumber(String lastTypedNumber) {
        this.lastTypedNumber = lastTypedNumber;
    }

    public DialpadFragment() {}

    public void setCallbacks(DialpadCallbacks callbacks) {
        this.dialpadCallbacks = callbacks;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the whole field rather than the changed range. Three or more characters start a rate
     * lookup, e.g. "004" requests a rate while "00" hides the rate view.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String currentNumber = digitsField.getText().toString();
        if (currentNumber.length() >= 3)
        {
            requestRates(currentNumber);
        } else
        {
            rateHandler.sendEmptyMessage(RateHandler.HIDE);
        }
    }

    /**
     * Lollipop and later use ToneHelper's continuous variant, older versions use playTone;
     * appendLastTypedNumber uses this as feedback when it has no number to recall.
     */
    public void playKeyTone(int key) {
        if (AndroidVersions.isAtLeastLollipop()) {
            callDialer.playToneContinuously(key);
        } else {
            callDialer.playTone(key);
        }
    }

    @Override
    public void afterTextChanged(Editable inputText) {
        // Hides the caret once the field is empty, so it only reappears after a tap or long press
        // on the field.
        if (isDigitsEmpty()) {
            digitsField.setCursorVisible(false);
        }

        String inputTextStr = digitsField.getText().toString();

        // Strip the proxy prefix, if any.
        if (ProxyAddressUtils.hasProxyPrefix(inputTextStr)) {
            inputTextStr = ProxyAddressUtils.stripProxyPrefix(inputTextStr);
            // setText re-enters the watcher callbacks with the stripped text before this call goes
            // on.
            digitsField.setText(inputTextStr);
        }

        // Remap any keypad letters.
        if (KeypadLetterUtils.containsKeypadLetters(inputTextStr)) {
            // PhoneNumberUtils maps letters to their keypad digits, e.g. "1-800-FLOWERS" becomes
            // "1-800-3569377". The cursor is then moved to the end, because setText resets the
            // selection.
            inputTextStr = PhoneNumberUtils.convertKeypadLettersToDigits(inputTextStr);
            digitsField.setText(inputTextStr);
            digitsField.setSelection(inputTextStr.length());
        }

        // Null until onResume assigns it, so edits made before the first resume notify nobody.
        if (digitsListener != null) {
            digitsListener.onDigitsChanged(inputTextStr);
        }
    }

    public void setKeypadExpanded(boolean keypadExpanded) {
        this.keypadExpanded = keypadExpanded;
    }

    /**
     * Stores the call type for the result callback, then requests the helper's permissions with
     * request code 10, the code onRequestPermissionsResult checks for.
     */
    @TargetApi(23)
    public void requestCallPermission(boolean permissionRequestedFor) {
        this.videoCallPending = permissionRequestedFor;
        requestPermissions(callPermissionHelper.getPermissions(), 10);
        callPermissionHelper.markPermissionsRequested();
    }

    /**
     * With an empty field, recalls the last dialed number instead of calling. A non-empty number
     * is sent as a local broadcast of a call or video call intent; the host is then told a call
     * was placed, and the field is cleared.
     */
    public void dialEnteredNumber(boolean doVideoCall) {
        String number = digitsField.getText().toString();
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "makeCall - " + number);
        }
        if (!number.equals("")) {
            Intent intent;
            if (doVideoCall) {
                intent = ActionBroadcastReceiver.getVideoCallIntent(getActivity(), number,
                        "A Video Call Event", "A Dial from Dialer");
            } else {
                intent = ActionBroadcastReceiver.getCallIntent(getActivity(), number,
                        "A Dial Event", "A Dial from Dialer");
                // Only voice calls carry this extra; intents from getVideoCallIntent are sent
                // without it.
                intent.putExtra("EXTRA_PLACE_CALL_FROM_DIALER", true);
            }

            if (LogFlags.isTracingLogging()) {
                Logger.log(TAG, "sendBroadcast(EVENT_DIAL) - " + number);
            }

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            dialpadCallbacks.onCallPlaced();
            digitsField.setText("");
        } else {
            appendLastTypedNumber();
        }

        // Reset on both branches, so a later plain call is never taken for the video call of an
        // earlier permission round trip.
        videoCallPending = false;
    }

    public void setPendingNumber(String pendingNumber) {
        this.pendingNumber = pendingNumber;
    }


    /**
     * Does nothing when there is no config account or no user account.
     */
    public void requestRates(String currentNumber) {

        ValnorelApp app = ValnorelApp.getInstance();
        Account currentAccount = app.getConfigSettings();
        if (currentAccount != null) {
            SipUserAccount accountInfo = currentAccount.getUserAccount();
            if (accountInfo != null) {
                startRateRequest(accountInfo, currentNumber);
            }
        }
    }


    /**
     * Returns 0 until onCreateView has set dialpadView.
     */
    public int getDialpadHeight() {
        if (dialpadView == null) {
            return 0;
        }
        return dialpadView.getHeight();
    }

    /**
     * CallLogWriter delivers the number through setLastTypedNumber. This runs on every onResume,
     * and onPause clears the value again.
     */
    public void registerNumberListener() {
        numberObserver.fetchLastDialedNumber(this::setLastTypedNumber);
    }

    public boolean isKeypadExpanded() {
        return keypadExpanded;
    }

    public void clearDigits() {
        if (digitsField != null) {
            digitsField.getText().clear();
        }
    }

    /**
     * Removes the character just before the cursor, e.g. "5551" with the cursor at 4 leaves "555".
     * Nothing happens at position 0, or at -1 when there is no selection.
     */
    public void deleteLastDigit() {
        int start = digitsField.getSelectionStart();
        if (start > 0) {
            digitsField.setSelection(start);
            digitsField.getText().delete(start - 1, start);
        }
    }

    /**
     * Otherwise plays key tone 26 as audible feedback that nothing was recalled.
     */
    public void appendLastTypedNumber() {
        if (!TextUtils.isEmpty(lastTypedNumber)) {
            digitsField.append(lastTypedNumber);
        } else {
            playKeyTone(26);
        }
    }

    public void showPermissionDenied() {
        String message = getString(R.string.no_phone_permissions_granted);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public boolean isDigitsEmpty() {
        return digitsField.length() == 0;
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(digitsField.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the account picker started from the 1-key long press. The chosen
        // account id comes back as "selected_account" and that account's voicemail is dialed; a
        // cancelled pick does nothing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            AccountInfoManager accountInfoManager = AccountInfoManager.getInstance();
            int accountID = data.getIntExtra("selected_account", -1);
            AccountRecord account = accountInfoManager.getAccount(accountID);
            dialVoicemail(account);
        }

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.digits:
                // The soft keyboard is disabled for this field in onCreateView, so a tap only
                // shows the caret and a toast about dialing from the search field.
                digitsField.setCursorVisible(true);
                ToastHelper.showToast(getContext(), R.string.dialpad_message_dial_from_search_field);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh creation rather than a restore; onResume reads this flag.
        initialShow = savedInstanceState == null;
        callPermissionHelper = PermissionGroups.getMicrophoneHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dialpad_fragment, container, false);
        fragmentView.buildLayer();
        dialpadView = fragmentView.findViewById(R.id.dialpad_view_id);

        ImageView callIcon = fragmentView.findViewById(R.id.action_bar_dial_icon);
        callIcon.setOnClickListener(new CallClickListener());
        // The held-press video dial is attached only when video is allowed; the plain click
        // listener is always set.
        if (FeatureFlags2.isVideoAllowed())
        {
            callIcon.setOnTouchListener(new LongPressTouchListener());
        }

        digitsField = dialpadView.getDigits();
        digitsField.addTextChangedListener(this);
        digitsField.setOnKeyListener(this);
        digitsField.setCursorVisible(false);
        digitsField.setOnClickListener(this);
        digitsField.setOnLongClickListener(this);
        // Digits come from the dial pad keys, so focusing the field must not raise the soft
        // keyboard.
        digitsField.setShowSoftInputOnFocus(false);

        callDialer = new ToneHelper(getActivity());
        numberObserver = new CallLogWriter();

        // A long press on the 1 key is the voicemail shortcut handled in onLongClick; layouts
        // without this key skip it.
        final DialpadKeyButton oneButton = fragmentView.findViewById(R.id.one);
        if (oneButton != null) {
            oneButton.setOnLongClickListener(this);
        }

        View view = fragmentView.findViewById(R.id.spacer_id);
        // Spacer touches are consumed only while the digits are empty and the host reports the
        // dial pad in the foreground.
        view.setOnTouchListener(this::onDialpadTouch);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        hideKeyboard();

        // Replaces the shared static handler with one bound to this layout's rate stub, which is
        // inflated on the first message.
        rateHandler = new RateHandler((ViewStub)fragmentView.findViewById(R.id.price_rate_stub_view));

        // Adds the rate handler to ListenerRegistry; onPause removes it.
        registerEventListener();
        return fragmentView;
    }

    /**
     * Showing animates the keys when expanded, notifies the host and focuses the digits. It
     * prefills the trimmed pending number; a blank one leaves the field untouched. Hiding clears
     * the field only when a pending number was set, so digits typed by hand survive being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (keypadExpanded) {
                dialpadView.animateKeysIn();
            }
            if (dialpadCallbacks != null) {
                dialpadCallbacks.onDialpadShown();
            }
            if (pendingNumber != null) {
                pendingNumber = pendingNumber.trim();
                if (!TextUtils.isEmpty(pendingNumber)) {
                    digitsField.setText(pendingNumber);
                    digitsField.setSelection(digitsField.getText().length());
                }
            }
            digitsField.requestFocus();
        } else {
            if (pendingNumber != null) {
                clearDigits();
                pendingNumber = null;
            }
        }
    }

    /**
     * Enter on the digits field is consumed and only closes the keyboard; every other key gets
     * default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int resId = v.getId();
        if (keyCode == KeyEvent.KEYCODE_ENTER && resId == R.id.digits) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Returning false for the digits field lets the EditText's own long-click handling go on after
     * the caret is shown.
     */
    @Override
    public boolean onLongClick(View view) {
        int resId = view.getId();
        switch (resId) {

            case R.id.digits:
                digitsField.setCursorVisible(true);
                return false;

            case R.id.one: {
                deleteLastDigit();
                // Voicemail dialing is gated by PhoneUtils.canDial(true). With more than one
                // account, the picker result comes back through onActivityResult with code 2;
                // otherwise the default account is dialed directly.
                if (PhoneUtils.canDial(true)) {
                    AccountInfoManager instance = AccountInfoManager.getInstance();

                    // Use the default account if there is only one account, otherwise let the
                    // user pick one.
                    if (instance.size() > 1) {
                        Intent intent = new Intent(getActivity(), AccountSelectionActivity.class);
                        intent.putExtra("extra_show_default_account", true);
                        intent.putExtra("extra_show_account_status", false); // we don't want to see the status
                        intent.putExtra("extra_title", getActivity().getString(R.string.select_voicemail_account));
                        intent.putExtra("extra_show_mwi_message_count", true);
                        startActivityForResult(intent, 2);

                    } else {
                        dialVoicemail(instance.getDefaultAccount());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Releases dial pad resources, forgets the recalled number so it is fetched again on resume,
     * and removes the rate handler from the registry.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialpadView.release();
        lastTypedNumber = "";
        unregisterEventListener();
    }


    /**
     * Only request code 10 from requestCallPermission is handled. If the first permission was
     * granted, the number is redialed with the remembered video flag. Any other outcome shows the
     * denial toast, including an empty result from a cancelled request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 10) {
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dialEnteredNumber(videoCallPending);
        } else {
            showPermissionDenied();
        }
    }

    /**
     * Casting to MainActivity means the fragment must be hosted by that activity. Tone and
     * vibration preferences are reread on every resume and default to off.
     */
    @Override
    public void onResume() {
        super.onResume();
        digitsListener = (MainActivity) getActivity();
        dialpadView.animateKeysIn();
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        dialpadView.setKeypadTonesEnabled(prefs.getBoolean(getText(R.string.pref_key_keypad_tones).toString(), false));
        dialpadView.setKeypadVibrationEnabled(prefs.getBoolean(getText(R.string.pref_key_keypad_vibration).toString(), false));
        registerNumberListener();
        if (initialShow) {
            onHiddenChanged(false);
        }
        initialShow = false;
    }

    /**
     * Slides the root layout by a fraction of its height; does nothing when there is no view.
     */
    public void setYFraction(float n) {
        final DialpadSlidingRelativeLayout layout = (DialpadSlidingRelativeLayout) getView();
        if (layout != null) {
            layout.setYFraction(n);
        }
    }

    // Call the clicked number
    public void dialFromAccount(AccountRecord account, String number) {
        Intent intent = ActionBroadcastReceiver.getCallIntent(getActivity(),
                number, "A Dial Event", "A Dial from Dialer");
        intent.putExtra("EXTRA_USER_ID", ValnorelApp.getInstance().configStore.getIdByAccountId(account.getAccountId()));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Fills the account's rate URL template, e.g. "rate?u=${USERNAME}&to=${DESTINATION}" with user
     * "u1" and destination "0044" becomes "rate?u=u1&to=0044". Returns false, which skips the
     * request, when the template is empty or the username or password is null.
     */
    public boolean buildRateUrl(SipUserAccount activeAccount, String to) {

        url = activeAccount.getRateUrl();
        if(url == null || url.isEmpty() == true) {
            return false;
        }

        String accUser = activeAccount.getUsername();
        String accPassword = activeAccount.getPassword();

        if(accPassword == null || accUser == null) {
            return false;
        }

        url = url.replace("${USERNAME}", activeAccount.getUsername());
        url = url.replace("${PASSWORD}", activeAccount.getPassword());
        url = url.replace("${DESTINATION}", to);

        // The currency comes from the default locale's country. A locale with no country makes
        // Currency.getInstance throw IllegalArgumentException, and "EUR" is kept.
        String currencyCode = "EUR";
        try
        {
            currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            // Keep the default currency.
        }

        url = url.replace("${CURRENCY}", currencyCode);

        return true;
    }

    /**
     * Tries the account's voicemail extension first, then the MWI mailbox unless it is empty or
     * "0". With neither, it opens the account dialog instead of dialing.
     */
    public void dialVoicemail(AccountRecord accountRecord)
    {
        int accId = accountRecord.getAccountId();
        String acctVoicemailNumber = accountRecord.getVoicemailExtensions();

        MwiUserInfo mwiUserInfo = MwiManager.getInstance().getUserInfoByAccountId(accId);

        if (acctVoicemailNumber != null && !acctVoicemailNumber.equals("")) {
            dialFromAccount(accountRecord, acctVoicemailNumber);
        } else if (mwiUserInfo != null && mwiUserInfo.getMailBox() != null && !mwiUserInfo.getMailBox().equals("") && !mwiUserInfo.getMailBox().equals("0")) {
            dialFromAccount(accountRecord, mwiUserInfo.getMailBox());
        } else {
            showAccountDialog(accountRecord);
        }
    }

    public void showAccountDialog(AccountRecord account) {
        AccountPickerDialog dialog = new AccountPickerDialog(account, getActivity());
        dialog.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
    }


    /**
     * A null activity counts as foreground, so with empty digits the touch is still consumed after
     * detach.
     */
    private boolean onDialpadTouch(View view, MotionEvent event) {
        return this.isDigitsEmpty() &&
                (getActivity() == null || ((DialpadHost) getActivity()).isDialpadInForeground());
    }

    /**
     * Reads the url field that buildRateUrl has just written. RateRequest is given this fragment
     * as its listener, so results arrive in onSuccess or onError.
     */
    public void startRateRequest(SipUserAccount activeAccount, String to) {
        if(buildRateUrl(activeAccount, to) == true) {
            if(LogFlags.isDebugLogging()) {
                Logger.log(TAG, "starting rate request");
            }
            new RateRequest(url, this).validateCertificate();
        }
    }

    /**
     * Posts the rate to the handler instead of touching views here; the handler runs on the thread
     * that ran onCreateView.
     */
    @Override
    public void onSuccess(RateXml rate) {
        Message msg = rateHandler.obtainMessage();
        msg.obj = rate;
        msg.what = RateHandler.SHOW;
        rateHandler.sendMessage(msg);
    }

    /**
     * SSL errors go to HttpsRequestHelper.sendRequest along with the activity and the failed
     * request. Other non-null errors hide the rate view and are logged, and a null message is
     * ignored.
     */
    @Override
    public void onError(ApiRequest request, final String errorMsg) {
        if (HttpsRequestHelper.isSslError(errorMsg)) {
            Activity currentActivity = ActivityUtils.findActivity(getActivity());
            HttpsRequestHelper.sendRequest(currentActivity, errorMsg, request);
        } else {
            if (errorMsg != null)
            {
                rateHandler.sendEmptyMessage(RateHandler.HIDE);
                Logger.log(TAG, errorMsg);
            }
        }
    }

    /**
     * With permission, places a voice call. Without it, shows the helper's rationale dialog when
     * one is called for, or else requests the permissions so that onRequestPermissionsResult
     * places the call.
     */
    public class CallClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (getCallPermissionHelper(DialpadFragment.this).hasPermissions(getActivity())) {
                placeCallFromFragment(DialpadFragment.this, false);
            } else {
                if (getCallPermissionHelper(DialpadFragment.this).shouldShowRationale(getActivity())) {
                    getCallPermissionHelper(DialpadFragment.this).showRequestDialog(getActivity());
                } else {
                    requestCallPermissions(DialpadFragment.this, false);
                }
            }
        }
    }

    /**
     * Starts a video dial when the finger stays down for longPressDelay ms (3000), independent of
     * the system long-press timeout. onTouch returns false, so the click listener still sees the
     * event.
     */
    public class LongPressTouchListener implements View.OnTouchListener {

        public int longPressDelay = 3000;
        public android.os.Handler handler = new android.os.Handler();
        /**
         * Set on finger up or cancel, so a timer that fires later does nothing; a new ACTION_DOWN
         * clears it and drops any earlier pending timer.
         */
        public boolean dismiss = false;

        /**
         * Skips when released or detached; otherwise runs the dial on the UI thread.
         */
        private void runLongPressAction() {
            if (dismiss) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(
                    () -> longPressDial()
            );

        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss = false;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(
                        () -> runLongPressAction(),
                        longPressDelay
                );

            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dismiss = true;
            }
            return false;
        }

        private void longPressDial() {
            if (getCallPermissionHelper(DialpadFragment.this).hasPermissions(getActivity())) {
                placeCallFromFragment(DialpadFragment.this, true);
            } else {
                if (getCallPermissionHelper(DialpadFragment.this).shouldShowRationale(getActivity())) {
                    getCallPermissionHelper(DialpadFragment.this).showRequestDialog(getActivity());
                } else {
                    requestCallPermissions(DialpadFragment.this, true);
                }
            }
        }
    }

    /**
     * Static helpers that the inner listener classes use to reach the fragment's permission helper
     * and dial methods.
     */
    public static PermissionHelper getCallPermissionHelper(DialpadFragment dialpadFragment) {
        return dialpadFragment.callPermissionHelper;
    }

    public static void requestCallPermissions(DialpadFragment dialpadFragment, boolean doVideoCall) {
        dialpadFragment.requestCallPermission(doVideoCall);
    }

    public static void placeCallFromFragment(DialpadFragment dialpadFragment, boolean doVideoCall) {
        dialpadFragment.dialEnteredNumber(doVideoCall);
    }
    /**
     * Shows or hides the per-minute rate line. The stub is inflated on the first message of either
     * kind, and both the stub and the inflated view are held only weakly.
     */
    public static final class RateHandler extends Handler {

        private static final int SHOW = 10101;
        private static final int HIDE = 10102;

        public WeakReference<TextView> textView;
        public WeakReference<ViewStub> stubRef;

        public RateHandler(ViewStub view)
        {
            super();
            stubRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // A ViewStub can be inflated only once, so the inflated view is cached; if the stub
            // has already been collected, the message is dropped.
            if (textView == null)
            {
                ViewStub viewStub = stubRef.get();
                if (viewStub == null)
                {
                    return;
                }
                // Hold the inflated view weakly so that this handler does not keep it alive.
                textView = new WeakReference<TextView>((TextView)viewStub.inflate());
            }
            TextView rateTv = textView.get();
            RateXml rate;
            switch (msg.what) {
                case SHOW:
                    rate = (RateXml) msg.obj;
                    if (rate != null) {
                        // Price, a space, the currency, then the rates_per_minute string, e.g.
                        // price 0.02 with currency EUR gives "0.02 EUR" followed by that suffix.
                        String price = rate.getPrice() +
                                " " + rate.getCurrency() +
                                rateTv.getContext().getString(R.string.rates_per_minute);

                        rateTv.setText(price);
                        rateTv.setVisibility(View.VISIBLE);
                    }

                    break;

                case HIDE:
                    rateTv.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Wraps the current static rateHandler in a registry entry built with the argument 101, and
     * stores the entry so unregisterEventListener removes that same entry.
     */
    public void registerEventListener() {
        eventListener = new ListenerRegistry.ListenerEntry(
                101,
                rateHandler);
        ListenerRegistry.getInstance().add(eventListener);
    }

    /**
     * Removes the entry created by the latest registerEventListener call.
     */
    public void unregisterEventListener() {
        ListenerRegistry.getInstance().remove(eventListener);
    }
}
