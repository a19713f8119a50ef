/*
 * In-call dialpad that turns key input into DTMF tones through DialpadPresenter. Each of the
 * sixteen keys in buttonIds gets this fragment as its touch, key and click listener, plus a
 * HoverListener. DIGIT_CHARS maps a key's view id to the character passed to startDtmf. Touch and
 * D-pad input start a tone on press and stop it on release. Accessibility clicks have no release,
 * so they start a tone and stop it after a short delay. setDialedText fills the non-editable
 * digits field.
 */
package com.valnorel.android.incallui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import com.valnorel.android.dialpad.DialpadKeyButton;
import com.valnorel.android.dialpad.DialpadView;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;

import valnorel.AndroidVersions;
import valnorel.DialpadPresenter;

public class DialpadFragment extends BaseFragment<DialpadPresenter, DialpadPresenter.DialpadView> implements DialpadPresenter.DialpadView, View.OnTouchListener, View.OnKeyListener, View.OnClickListener {
    /**
     * Key view id to DTMF character; all sixteen buttonIds have an entry, and the listeners ignore
     * any view id not found here.
     */
    public static final HashMap<Integer, Character> DIGIT_CHARS = new HashMap<>();
    /**
     * Static and bound to the main looper, so delayed tone stops from any instance run on the UI
     * thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public EditText digitsField;
    public DialpadView dialpadView;
    /**
     * This order only sets the order of listener setup; each key's character comes from
     * DIGIT_CHARS.
     */
    public final int[] buttonIds = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound, R.id.dtmf_a, R.id.dtmf_b, R.id.dtmf_c, R.id.dtmf_d};

    /**
     * Lets touch exploration users trigger a key by lifting the finger inside its bounds.
     */
    public class HoverListener implements View.OnHoverListener {
        @Override
        public boolean onHover(View currentView, MotionEvent event) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) currentView.getContext().getSystemService("accessibility");
            if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                int left = currentView.getPaddingLeft();
                int right = currentView.getWidth() - currentView.getPaddingRight();
                int top = currentView.getPaddingTop();
                int bottom = currentView.getHeight() - currentView.getPaddingBottom();
                switch (event.getActionMasked()) {
                    // 9 is MotionEvent.ACTION_HOVER_ENTER; the key stays unclickable while the
                    // finger explores over it.
                    case 9:
                        currentView.setClickable(false);
                        break;
                    // 10 is ACTION_HOVER_EXIT; a lift strictly inside the padded bounds clicks the
                    // key, e.g. with 8 px padding on a 100 px wide key, x must fall between 9 and
                    // 91.
                    case 10:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (x > left && x < right && y > top && y < bottom) {
                            currentView.performClick();
                        }
                        // Clickability comes back whether or not the lift landed inside.
                        currentView.setClickable(true);
                        break;
                }
            }
            // Returning false leaves the hover event to the view's normal handling.
            return false;
        }
    }

    /**
     * Exposes vertical translation as a fraction of the layout's own height, so a fraction of 1.0
     * shifts it down by its full height.
     */
    public static class DialpadSlidingLinearLayout extends CustomLinearLayout {
        public DialpadSlidingLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public float getYFraction() {
            int height = getHeight();
            // Height is 0 before layout, and this guard avoids dividing by it; otherwise, e.g., a
            // translation of 100 on a 400 px height gives 0.25.
            if (height == 0) {
                return 0.0f;
            }
            return getTranslationY() / ((float) height);
        }

        public void setYFraction(float yFraction) {
            // With zero height any fraction yields a translation of 0.
            setTranslationY(yFraction * ((float) getHeight()));
        }
    }

    static {
        DIGIT_CHARS.put(Integer.valueOf(R.id.one), Character.valueOf('1'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.two), Character.valueOf('2'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.three), Character.valueOf('3'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.four), Character.valueOf('4'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.five), Character.valueOf('5'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.six), Character.valueOf('6'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.seven), Character.valueOf('7'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.eight), Character.valueOf('8'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.nine), Character.valueOf('9'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.zero), Character.valueOf('0'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.pound), Character.valueOf('#'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.star), Character.valueOf('*'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.dtmf_a), Character.valueOf('A'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.dtmf_b), Character.valueOf('B'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.dtmf_c), Character.valueOf('C'));
        DIGIT_CHARS.put(Integer.valueOf(R.id.dtmf_d), Character.valueOf('D'));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View incallDialpadFragmentView = inflater.inflate(R.layout.incall_dialpad_fragment, container, false);
        this.dialpadView = (DialpadView) incallDialpadFragmentView.findViewById(R.id.dialpad_view);
        // Digits shown here come only from code, never from typing.
        this.dialpadView.setCanDigitsBeEdited(false);
        this.digitsField = (EditText) incallDialpadFragmentView.findViewById(R.id.digits);
        // Key listeners are wired only when the layout has a digits field.
        if (this.digitsField != null) {
            this.digitsField.setLongClickable(false);
            this.digitsField.setElegantTextHeight(false);
            setupKeyButtons();
        }
        // 0 is View.VISIBLE.
        this.dialpadView.findViewById(R.id.dtmf_letters_keyboard).setVisibility(0);
        return incallDialpadFragmentView;
    }

    public final void setupKeyButtons() {
        for (int button : this.buttonIds) {
            // Each id in buttonIds must resolve to a DialpadKeyButton inside the dialpad view for
            // the cast and listener calls.
            DialpadKeyButton dialpadKey = (DialpadKeyButton) this.dialpadView.findViewById(button);
            dialpadKey.setOnTouchListener(this);
            dialpadKey.setOnKeyListener(this);
            dialpadKey.setOnHoverListener(new HoverListener());
            // Clicks are handled only on Lollipop and later, so accessibility clicks sound tones
            // only there.
            if (AndroidVersions.isAtLeastLollipop()) {
                dialpadKey.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) view.getContext().getSystemService("accessibility");
        // Only clicks made with accessibility enabled play a tone here; ordinary taps sound
        // through onTouch.
        if (accessibilityManager.isEnabled()) {
            int resId = view.getId();
            // A key that is still pressed is being held by a touch that onTouch already handles,
            // so it gets no second tone.
            if (!view.isPressed() && DIGIT_CHARS.containsKey(Integer.valueOf(resId))) {
                Character character = DIGIT_CHARS.get(Integer.valueOf(resId));
                if (character != null) {
                    getPresenter().startDtmf(character);
                }
                // An accessibility click has no release event, so stop the tone shortly afterwards.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        DialpadFragment.this.releaseDtmfTone();
                    }
                }, 50);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 23 is KeyEvent.KEYCODE_DPAD_CENTER; every other key code is ignored.
        if (keyCode == 23) {
            int resId = view.getId();
            if (DIGIT_CHARS.containsKey(Integer.valueOf(resId))) {
                switch (event.getAction()) {
                    // 0 is ACTION_DOWN; a repeat count of zero means the tone starts once, not on
                    // every auto-repeat while the key is held.
                    case 0:
                        if (event.getRepeatCount() == 0) {
                            Character c = DIGIT_CHARS.get(Integer.valueOf(resId));
                            if (c != null) {
                                getPresenter().startDtmf(c);
                                break;
                            }
                        }
                        break;
                    // 1 is ACTION_UP, which ends the tone.
                    case 1:
                        releaseDtmfTone();
                        break;
                }
            }
        }
        // Returning false lets the view's default key handling run too.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int resId = view.getId();
        if (DIGIT_CHARS.containsKey(Integer.valueOf(resId))) {
            switch (event.getAction()) {
                // ACTION_DOWN starts the tone; returning false lets the button still get the touch
                // for its pressed state and click.
                case 0:
                    Character c = DIGIT_CHARS.get(Integer.valueOf(resId));
                    if (c == null) {
                        return false;
                    }
                    getPresenter().startDtmf(c);
                    return false;
                // ACTION_UP and ACTION_CANCEL (3) both stop the tone, so a touch the system
                // cancels does not leave one playing.
                case 1:
                case 3:
                    releaseDtmfTone();
                    break;
            }
        }
        return false;
    }

    @Override
    public DialpadPresenter createPresenter() {
        return new DialpadPresenter();
    }

    @Override
    public DialpadPresenter.DialpadView getUi() {
        return this;
    }

    public String getDialedNumber() {
        // Needs the digits field found in onCreateView.
        return this.digitsField.getText().toString();
    }

    public void setDialedText(String number) {
        // From Android 6.0 the number is wrapped in a text-to-speech span so it is spoken as a
        // phone number; older versions get plain text.
        if (AndroidVersions.isAtLeastMarshmallow()) {
            setDigitsText(number);
        } else {
            this.digitsField.setText(number);
        }
    }

    @TargetApi(23)
    public final void setDigitsText(CharSequence number) {
        this.digitsField.setText(PhoneNumberUtils.createTtsSpannable(number));
    }

    public void resetDialpad() {
        // Does nothing once the fragment has no view.
        View incallDialpadFragmentView = getView();
        if (incallDialpadFragmentView != null) {
            ((DialpadView) incallDialpadFragmentView.findViewById(R.id.dialpad_view)).animateKeysIn();
        }
    }

    private void releaseDtmfTone() {
        // The one stop point shared by the touch, key and delayed accessibility paths.
        getPresenter().stopDtmf();
    }
}
