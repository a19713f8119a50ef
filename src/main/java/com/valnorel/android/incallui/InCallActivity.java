/*
 * Builds the whole call screen in code and adds the panel fragments into generated containers. It
 * then answers the CallCardPresenter's display calls by changing its own card views, and answers
 * the CallScreenController by hiding or showing the card. Intent extras answer a ringing call or
 * open the DTMF pad, and each is handled once. The activity registers with CallManager2 in
 * onCreate and again in onResume, and clears that in onDestroy. Every panel change goes through
 * showFragment.
 */
package com.valnorel.android.incallui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.CallCardPresenter;
import valnorel.CallManager;
import valnorel.CallManager2;
import valnorel.CallScreenController;
import valnorel.CallTransfer;
import valnorel.DtmfKey2;
import valnorel.FragmentAttacher;

/**
 * The in-call screen. It hosts the call controls (CallButtonFragment), the DTMF pad
 * (incallui.DialpadFragment), the incoming-call glow pad (AnswerFragment) and the conference and
 * held-call lists, and it is itself the view of the call card (CallCardPresenter: caller, state,
 * duration, end-call button) and of the video full-screen controller (CallScreenController).
 * CallManager2 starts it and finishes it when the last call is gone.
 */
public class InCallActivity extends BaseAppCompatActivity implements FragmentAttacher,
        CallCardPresenter.CallCardView, CallScreenController.CallScreenView {
    /**
     * Boolean extras that handleIntent reads and then removes, so each request is acted on once;
     * this class never reads NEW_OUTGOING_CALL_EXTRA.
     */
    public static final String SHOW_DIALPAD_EXTRA = "InCallActivity.show_dialpad";
    public static final String NEW_OUTGOING_CALL_EXTRA = "InCallActivity.new_outgoing_call";
    public static final String ANSWER_FROM_NOTIFICATION_EXTRA = "InCallActivity.answer_call_from_notification";

    /**
     * Tags under which the fragment manager keeps each fragment, so setupFragments can find ones
     * it already holds instead of adding copies.
     */
    private static final String TAG_CALL_BUTTONS = "tag_call_button_fragment";
    private static final String TAG_DIALPAD = "tag_dialpad_fragment";
    private static final String TAG_ANSWER = "tag_answer_fragment";
    private static final String TAG_CONFERENCE = "tag_conference_manager_fragment";
    private static final String TAG_HELD_CALLS = "tag_held_call_list_fragment";

    public CallButtonFragment callButtonFragment;
    public DialpadFragment dialpadFragment;
    public AnswerFragment answerFragment;
    public ConferenceManagerFragment conferenceManagerFragment;
    public HeldCallListFragment heldCallListFragment;

    public CallCardPresenter callCardPresenter;
    public CallScreenController callScreenController;

    public boolean visible;
    public boolean dialpadVisible;
    /**
     * True while the glow pad is shown; it swallows back presses and stops setCallButtonsVisible
     * from showing the buttons.
     */
    public boolean answerVisible;

    /**
     * Set by View.generateViewId in buildContentView; setupFragments needs them, so the content
     * view must be built first.
     */
    public int buttonsContainerId;
    public int overlayContainerId;
    public int answerContainerId;

    public View cardView;
    public ImageView avatarView;
    public ImageView securityView;
    public TextView nameView;
    public TextView numberView;
    public TextView stateView;
    public TextView durationView;
    public TextView holdIndicatorView;
    public TextView secondaryView;
    public Button endCallButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the call screen appear over the lock screen, wake the display,
        // and keep it on while the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(buildContentView());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        CallManager2.getInstance().setInCallActivity(this);
        // Order matters here. The content view supplies the container ids, setupFragments fills
        // them and runs its transaction at once, and only then are the presenter and controller
        // attached. Any view call they make therefore finds the card views and fragments in place.
        setupFragments();

        callCardPresenter = new CallCardPresenter();
        callCardPresenter.attach(this);
        // The card is first filled from CallManager's current primary call.
        callCardPresenter.initialize(this, CallManager.getInstance().getPrimaryCall());

        callScreenController = new CallScreenController();
        callScreenController.init(this);
        callScreenController.attach(this);

        // The intent is handled last, since showing the DTMF pad uses dialpadFragment.
        handleIntent(getIntent());
    }

    /**
     * The screen is built in code: the call card on top, the panels (DTMF pad, conference and
     * held-call lists) in the middle, the call buttons at the bottom, and the glow pad over all of
     * it while a call rings.
     */
    public final View buildContentView() {
        FrameLayout root = new FrameLayout(this);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        column.addView(buildCardView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout overlay = new FrameLayout(this);
        overlayContainerId = View.generateViewId();
        overlay.setId(overlayContainerId);
        // Zero height with weight 1 gives the panel container all the height left between the card
        // and the buttons.
        column.addView(overlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout buttons = new FrameLayout(this);
        buttonsContainerId = View.generateViewId();
        buttons.setId(buttonsContainerId);
        column.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added to the root after the column, so the glow pad container is drawn over the card and
        // the buttons.
        FrameLayout answer = new FrameLayout(this);
        answerContainerId = View.generateViewId();
        answer.setId(answerContainerId);
        root.addView(answer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        return root;
    }

    public final View buildCardView() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 density-independent pixels converted to screen pixels; at density 2.0 that is 32 px
        // on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);

        avatarView = new ImageView(this);
        card.addView(avatarView);
        nameView = new TextView(this);
        // TextView.setTextSize(float) takes scaled pixels, so these sizes follow the user's font
        // scale.
        nameView.setTextSize(28);
        nameView.setGravity(Gravity.CENTER);
        card.addView(nameView);
        numberView = new TextView(this);
        numberView.setTextSize(18);
        numberView.setGravity(Gravity.CENTER);
        card.addView(numberView);

        LinearLayout stateRow = new LinearLayout(this);
        stateRow.setOrientation(LinearLayout.HORIZONTAL);
        stateRow.setGravity(Gravity.CENTER);
        securityView = new ImageView(this);
        stateRow.addView(securityView);
        stateView = new TextView(this);
        stateRow.addView(stateView);
        card.addView(stateRow);

        durationView = new TextView(this);
        durationView.setGravity(Gravity.CENTER);
        // Hidden until setCallDuration is told to show it.
        durationView.setVisibility(View.GONE);
        card.addView(durationView);

        holdIndicatorView = new TextView(this);
        holdIndicatorView.setGravity(Gravity.CENTER);
        holdIndicatorView.setText(R.string.notification_on_hold);
        holdIndicatorView.setVisibility(View.GONE);
        card.addView(holdIndicatorView);

        secondaryView = new TextView(this);
        secondaryView.setGravity(Gravity.CENTER);
        secondaryView.setVisibility(View.GONE);
        // Tapping the other call swaps it with the shown one.
        secondaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCardPresenter.swapActiveCalls();
            }
        });
        card.addView(secondaryView);

        endCallButton = new Button(this);
        endCallButton.setText(R.string.notification_action_end_call);
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end-call tap is passed to the presenter; this activity does not end calls
                // itself.
                callCardPresenter.onEndCallClicked();
            }
        });
        card.addView(endCallButton);

        cardView = card;
        return card;
    }

    public final void setupFragments() {
        FragmentManager fragmentManager = getFragmentManager();
        // Fragments the manager already holds, such as after the activity is recreated, are found
        // by tag and reused; only missing ones are created.
        callButtonFragment = (CallButtonFragment) fragmentManager.findFragmentByTag(TAG_CALL_BUTTONS);
        dialpadFragment = (DialpadFragment) fragmentManager.findFragmentByTag(TAG_DIALPAD);
        answerFragment = (AnswerFragment) fragmentManager.findFragmentByTag(TAG_ANSWER);
        conferenceManagerFragment = (ConferenceManagerFragment) fragmentManager.findFragmentByTag(TAG_CONFERENCE);
        heldCallListFragment = (HeldCallListFragment) fragmentManager.findFragmentByTag(TAG_HELD_CALLS);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (callButtonFragment == null) {
            callButtonFragment = new CallButtonFragment();
            transaction.add(buttonsContainerId, callButtonFragment, TAG_CALL_BUTTONS);
        }
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            transaction.add(overlayContainerId, dialpadFragment, TAG_DIALPAD);
        }
        if (conferenceManagerFragment == null) {
            conferenceManagerFragment = new ConferenceManagerFragment();
            transaction.add(overlayContainerId, conferenceManagerFragment, TAG_CONFERENCE);
        }
        if (heldCallListFragment == null) {
            heldCallListFragment = new HeldCallListFragment();
            transaction.add(overlayContainerId, heldCallListFragment, TAG_HELD_CALLS);
        }
        if (answerFragment == null) {
            answerFragment = new AnswerFragment();
            transaction.add(answerContainerId, answerFragment, TAG_ANSWER);
        }
        // Every panel starts hidden, reused ones included, while the call buttons stay shown.
        transaction.hide(dialpadFragment);
        transaction.hide(conferenceManagerFragment);
        transaction.hide(heldCallListFragment);
        transaction.hide(answerFragment);
        transaction.commit();
        // Runs the transaction now instead of later, so the fragments are attached before the
        // presenter and handleIntent use them.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void attachFragment(Fragment fragment) {
        if (fragment instanceof CallButtonFragment) {
            callButtonFragment = (CallButtonFragment) fragment;
        } else if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;
        } else if (fragment instanceof AnswerFragment) {
            answerFragment = (AnswerFragment) fragment;
        } else if (fragment instanceof ConferenceManagerFragment) {
            conferenceManagerFragment = (ConferenceManagerFragment) fragment;
        } else if (fragment instanceof HeldCallListFragment) {
            heldCallListFragment = (HeldCallListFragment) fragment;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current for later reads.
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra(ANSWER_FROM_NOTIFICATION_EXTRA, false)) {
            // Removing each extra after acting on it stops the same intent from answering again or
            // reopening the pad if it is handled a second time.
            intent.removeExtra(ANSWER_FROM_NOTIFICATION_EXTRA);
            CallManager2.getInstance().answerIncomingCall(this);
        }
        if (intent.getBooleanExtra(SHOW_DIALPAD_EXTRA, false)) {
            intent.removeExtra(SHOW_DIALPAD_EXTRA);
            setDialpadVisible(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Registered again on every resume, not only in onCreate.
        CallManager2.getInstance().setInCallActivity(this);
        CallManager2.getInstance().onUiShowing(true);
        callCardPresenter.onResume();
        // The last call may have ended while the screen was being started.
        if (CallManager2.getInstance().getCallState() == 1 && CallManager.getInstance().getAllCalls().isEmpty()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        visible = false;
        CallManager2.getInstance().onUiShowing(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in the reverse order of onCreate: first the controller, then the
        // presenter, then the registration with CallManager2.
        callScreenController.detach(this);
        callScreenController.stopEventBus();
        callCardPresenter.detach(this);
        CallManager2.getInstance().clearInCallActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (dialpadVisible) {
            callButtonFragment.setHoldState(false, true);
            return;
        }
        // Open panels are closed one at a time, the conference list before the held-call list, and
        // each back press closes only one.
        if (conferenceManagerFragment != null && conferenceManagerFragment.isVisible) {
            setConferenceManagerVisible(false);
            return;
        }
        if (heldCallListFragment != null && heldCallListFragment.isVisible) {
            setHeldCallListVisible(false);
            return;
        }
        // An incoming call can only be answered or declined here.
        if (answerVisible) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isVisible() {
        return visible;
    }

    // Panels

    public final void showFragment(Fragment fragment, boolean show) {
        // Does nothing once the activity is going away. commitAllowingStateLoss below lets a panel
        // change that arrives after the state was saved go through instead of throwing.
        if (fragment == null || isFinishing() || isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the glow pad while a call rings here; the call buttons stay hidden meanwhile.
     */
    public void setActiveCallListening(boolean show) {
        answerVisible = show;
        showFragment(answerFragment, show);
        showFragment(callButtonFragment, !show);
        // The card's end-call button is hidden along with the call buttons while the glow pad is
        // up.
        endCallButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setDialpadVisible(boolean show, boolean animate) {
        dialpadVisible = show;
        showFragment(dialpadFragment, show);
        if (show && dialpadFragment != null) {
            dialpadFragment.resetDialpad();
        }
    }

    public boolean isDialpadVisible() {
        return dialpadVisible;
    }

    public void setCallButtonsVisible(boolean show) {
        // While the glow pad is up the request is dropped, so the buttons stay hidden until
        // setActiveCallListening(false) shows them.
        if (!answerVisible) {
            showFragment(callButtonFragment, show);
        }
    }

    public void setConferenceManagerVisible(boolean show) {
        showFragment(conferenceManagerFragment, show);
        // The fragment is told only once its view exists; before that, only the show or hide is
        // committed.
        if (conferenceManagerFragment != null && conferenceManagerFragment.getView() != null) {
            conferenceManagerFragment.setFragmentVisible(show);
        }
    }

    // CallCardView

    @Override
    public void announceCallStateChange() {
        // Reads stateView's current text, so it announces whatever the last setCallState wrote.
        cardView.announceForAccessibility(stateView.getText());
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        nameView.setEnabled(enabled);
        numberView.setEnabled(enabled);
    }

    @Override
    public void setCallButtonsEnabled(boolean primaryEnabled, boolean secondaryEnabled) {
        endCallButton.setEnabled(primaryEnabled);
        // The primary flag controls the end-call button, and the secondary flag controls the
        // tappable other-call line.
        secondaryView.setEnabled(secondaryEnabled);
    }

    @Override
    public void setCallDuration(boolean visible, long duration) {
        if (visible) {
            durationView.setVisibility(View.VISIBLE);
            // The duration is in milliseconds; 125000 becomes 125 seconds, shown as 02:05.
            durationView.setText(DateUtils.formatElapsedTime(duration / 1000));
        } else {
            durationView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the state of the primary call with the texts of the call notification.
     */
    @Override
    public void setCallState(int state, boolean localOnHold, boolean remoteOnHold, int displayState,
                             DtmfKey2 disconnectCause, String accountName, boolean active, boolean conference,
                             boolean hasPendingAction, CallTransfer pendingAction) {
        // A null account name becomes empty text, so the templates never show null.
        String account = accountName != null ? accountName : "";
        String text;
        // The state codes map onto notification texts. 3 and 4 use the incoming template, 6 the
        // on-hold text, and 5 and 10 the dialing text. 7 and 8 show the disconnect cause's
        // description or nothing, 1 shows nothing, and every other code gets the ongoing-call
        // text.
        if (state == 3 || state == 4) {
            text = getString(R.string.incoming_via_template, account);
        } else if (state == 6) {
            text = getString(R.string.notification_on_hold, account);
        } else if (state == 5 || state == 10) {
            text = getString(R.string.notification_dialing, account);
        } else if (state == 7 || state == 8) {
            text = disconnectCause != null && !TextUtils.isEmpty(disconnectCause.getDescription())
                    ? disconnectCause.getDescription().toString() : "";
        } else if (state == 1) {
            text = "";
        } else {
            text = getString(R.string.notification_ongoing_call, account);
        }
        // A pending action's non-empty transfer cause replaces whichever text the state chose.
        if (hasPendingAction && pendingAction != null && !TextUtils.isEmpty(pendingAction.getTransferCause())) {
            text = pendingAction.getTransferCause();
        }
        stateView.setText(text);
    }

    @Override
    public void setCallerAvatar(Drawable photo) {
        avatarView.setImageDrawable(photo);
    }

    @Override
    public void setCallerName(String name, boolean isNumber) {
        nameView.setText(name);
    }

    @Override
    public void setConferenceButtonEnabled(boolean enabled) {
        secondaryView.setClickable(!enabled);
    }

    @Override
    public void setConferenceVisible(boolean visible) {
        // Only a true value acts, hiding the secondary line; false leaves that line as it was.
        if (visible) {
            secondaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeldCallListVisible(boolean visible) {
        showFragment(heldCallListFragment, visible);
        if (heldCallListFragment != null && heldCallListFragment.getView() != null) {
            heldCallListFragment.setFragmentVisible(visible);
        }
    }

    @Override
    public void setHoldIndicator(boolean visible) {
        holdIndicatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPrimaryAvatar(Drawable icon) {
        // A null icon keeps the current avatar instead of clearing it.
        if (icon != null) {
            avatarView.setImageDrawable(icon);
        }
    }

    @Override
    public void setPrimaryCallInfo(String number, String name, boolean nameIsNumber, String label,
                                   Drawable photo, boolean recording, String remoteName) {
        // The remote name is used when the contact name is empty.
        String shownName = !TextUtils.isEmpty(name) ? name : remoteName;
        nameView.setText(shownName);
        // Example: label Work with number 100 shows "Work 100", and an empty label shows "100". A
        // number that equals the shown name, or no number at all, shows only the label.
        if (TextUtils.isEmpty(number) || TextUtils.equals(number, shownName)) {
            numberView.setText(label);
        } else {
            numberView.setText(TextUtils.isEmpty(label) ? number : label + " " + number);
        }
        // A null photo leaves the avatar as it was.
        if (photo != null) {
            avatarView.setImageDrawable(photo);
        }
    }

    @Override
    public void setSecondaryCallInfo(boolean visible, String name, boolean nameIsNumber, String label,
                                     boolean conference, boolean active, String remoteName) {
        if (!visible) {
            secondaryView.setVisibility(View.GONE);
            return;
        }
        secondaryView.setVisibility(View.VISIBLE);
        // The same fallback to the remote name as on the primary line.
        secondaryView.setText(!TextUtils.isEmpty(name) ? name : remoteName);
    }

    @Override
    public void setSecurityIcon(Drawable icon) {
        securityView.setImageDrawable(icon);
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        // The presenter passes whether the primary call is being recorded.
        numberView.setActivated(on);
    }

    @Override
    public void setVideoButtonEnabled(boolean enabled) {
        avatarView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        secondaryView.setEnabled(enabled);
    }

    @Override
    public void showVideoUpgrade() {
        CallManager2.getInstance().enableSpeakerphone(this);
    }

    // CallScreenController.CallScreenView

    @Override
    public void showFullScreen() {
        // Full screen here only hides the card; the panels and buttons are left as they are.
        cardView.setVisibility(View.GONE);
    }

    @Override
    public void hideFullScreen() {
        cardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshFullScreen() {
        cardView.setVisibility(View.VISIBLE);
        // Besides showing the card again, a refresh asks CallManager2 to show the call controls.
        CallManager2.getInstance().setControlsVisible(true);
    }
}
