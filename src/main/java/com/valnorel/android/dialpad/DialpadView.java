/*
 * Drives an on-screen phone keypad: sixteen key buttons report presses back to this layout, which
 * plays a tone, optionally vibrates and sends the matching key code into the digits field as a
 * simulated key-down. Pressed keys are kept in a set, so the tone stops only once every key is
 * released. After inflation the key labels are filled in, and the delete button and the zero key's
 * long press are wired up; the voicemail indicator is resized and refreshed on every draw. Keys
 * can slide in with a staggered animation whose per-key delays and durations depend on
 * orientation, and setters switch tones, vibration and editability.
 */
package com.valnorel.android.dialpad;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

import valnorel.AndroidVersions;
import valnorel.Interpolators;
import valnorel.KeypadHaptics;
import valnorel.ToneHelper;

public class DialpadView extends CustomLinearLayout implements DialpadKeyButton.PressListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Order matters: indexes 0 to 9 hold the digit keys, so updateKeyLabels can format the index
     * as the key's number, and the label array there runs parallel to this one. Every id must
     * exist in the inflated layout, because both loops use each lookup directly.
     */
    public final int[] keyIds = new int[]{R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound, R.id.dtmf_a, R.id.dtmf_b, R.id.dtmf_c, R.id.dtmf_d};
    public boolean canDigitsBeEdited;
    /**
     * Set from R.id.digits in onFinishInflate; pressKey, deleteDigit and onLongClick use it
     * directly, so they need inflation to have finished.
     */
    public EditText digits;
    public boolean keypadTonesEnabled;
    /**
     * Created lazily by playTone and dropped by release, so it is null until a tone is first
     * played.
     */
    public ToneHelper tonePlayer;
    public boolean keypadVibrationEnabled;
    /**
     * Offset each key starts from in animateKeysIn: along X in landscape and along Y in portrait.
     */
    public final int keyTranslateY;
    public final boolean landscape;
    public final KeypadHaptics keypadHaptics = new KeypadHaptics();
    /**
     * Keys currently held down; because it is a set, a view reported pressed twice still counts
     * once.
     */
    public final HashSet<View> pressedViews = new HashSet<>(16);

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pressedViews.clear();
        // The haptics helper is not set up in a layout editor preview.
        if (!this.isInEditMode()) {
            this.keypadHaptics.init(context, true);
        }

        // Configuration orientation value 2 is ORIENTATION_LANDSCAPE. It is read once here, so the
        // animation tables keep the orientation the view was built in.
        this.landscape = this.getResources().getConfiguration().orientation == 2;
        this.keyTranslateY = this.getResources().getDimensionPixelSize(R.dimen.dialpad_key_button_translate_y);
    }

    /**
     * Does nothing while tones are disabled. On Lollipop and later the tone keeps sounding until
     * stopTone; earlier versions use the helper's plain playTone.
     */
    public final void playTone(int tone) {
        if (this.keypadTonesEnabled) {
            if (this.tonePlayer == null) {
                this.tonePlayer = new ToneHelper(this.getContext());
            }

            if (AndroidVersions.isAtLeastLollipop()) {
                this.tonePlayer.playToneContinuously(tone);
            } else {
                this.tonePlayer.playTone(tone);
            }

        }
    }

    /**
     * Feeds one key code into the digits field as if it were typed on a hardware keyboard, after
     * the tone and the optional vibration.
     */
    public final void pressKey(int keyEventCode) {
        // Only KEYCODE_0 (7) through KEYCODE_POUND (18) map to tones, numbered 0 to 11 in that
        // order. The A to D, plus and delete codes play no tone, but they still vibrate and reach
        // the field. For example KEYCODE_5, value 12, plays tone 5.
        switch(keyEventCode) {
            case 7:
                this.playTone(0);
                break;
            case 8:
                this.playTone(1);
                break;
            case 9:
                this.playTone(2);
                break;
            case 10:
                this.playTone(3);
                break;
            case 11:
                this.playTone(4);
                break;
            case 12:
                this.playTone(5);
                break;
            case 13:
                this.playTone(6);
                break;
            case 14:
                this.playTone(7);
                break;
            case 15:
                this.playTone(8);
                break;
            case 16:
                this.playTone(9);
                break;
            case 17:
                this.playTone(10);
                break;
            case 18:
                this.playTone(11);
        }

        if (this.keypadVibrationEnabled) {
            this.keypadHaptics.vibrate();
        }

        // The field handles the event itself, so a digit goes in at the cursor and DEL removes the
        // character before it.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode);
        this.digits.onKeyDown(keyEventCode, event);
        int digitsLength = this.digits.length();
        // When the cursor sits collapsed at the end of the text it is hidden; a cursor in the
        // middle stays visible.
        if (digitsLength == this.digits.getSelectionStart() && digitsLength == this.digits.getSelectionEnd()) {
            this.digits.setCursorVisible(false);
        }

    }

    /**
     * Returns the animation start delay in milliseconds for a key id, always a multiple of 33, or
     * 0 for an unknown id. Landscape runs column by column (1, 4, 7, star, then 2, 5, 8, 0, then
     * 3, 6, 9, pound, then A to D), so the one key starts first at 33.
     */
    public final int getStartDelay(int keyId) {
        if (this.landscape) {
            switch(keyId) {
                case R.id.eight:
                    return 231;
                case R.id.five:
                    return 198;
                case R.id.four:
                    return 66;
                case R.id.nine:
                case R.id.pound:
                    return 363;
                case R.id.one:
                    return 33;
                case R.id.seven:
                    return 99;
                case R.id.six:
                    return 330;
                case R.id.three:
                    return 297;
                case R.id.two:
                    return 165;
                case R.id.zero:
                    return 264;
                case R.id.star:
                    return 132;
                case R.id.dtmf_a:
                    return 396;
                case R.id.dtmf_b:
                    return 429;
                case R.id.dtmf_c:
                case R.id.dtmf_d:
                    return 462;
                default:
                    return 0;
            }
        } else {
            // Portrait runs row by row, each row ending in its letter key: 1, 2, 3 and A take 33
            // to 132, then come 4, 5, 6, B and then 7, 8, 9, C. Star gets 429, and 0, pound and D
            // share 462.
            switch(keyId) {
                case R.id.eight:
                    return 330;
                case R.id.five:
                    return 198;
                case R.id.four:
                    return 165;
                case R.id.nine:
                    return 363;
                case R.id.one:
                    return 33;
                case R.id.seven:
                    return 297;
                case R.id.six:
                    return 231;
                case R.id.three:
                    return 99;
                case R.id.two:
                    return 66;
                case R.id.pound:
                case R.id.zero:
                case R.id.dtmf_d:
                    return 462;
                case R.id.star:
                    return 429;
                case R.id.dtmf_a:
                    return 132;
                case R.id.dtmf_b:
                    return 264;
                case R.id.dtmf_c:
                    return 396;
                default:
                    return 0;
            }
        }
    }

    /**
     * Returns each key's slide duration in milliseconds, or 0 for an unknown id. In landscape each
     * column shares one value, from 330 for the first column down to 231 for the A to D column.
     */
    public final int getAnimationDuration(int keyId) {
        if (this.landscape) {
            switch(keyId) {
                case R.id.eight:
                case R.id.five:
                case R.id.two:
                case R.id.zero:
                    return 297;
                case R.id.four:
                case R.id.one:
                case R.id.seven:
                case R.id.star:
                    return 330;
                case R.id.nine:
                case R.id.pound:
                case R.id.six:
                case R.id.three:
                    return 264;
                case R.id.dtmf_a:
                case R.id.dtmf_b:
                case R.id.dtmf_c:
                case R.id.dtmf_d:
                    return 231;
                default:
                    return 0;
            }
        } else {
            // In portrait each row shares one value, from 330 for the top row down to 231 for the
            // star, zero, pound and D row.
            switch(keyId) {
                case R.id.dtmf_a:
                case R.id.one:
                case R.id.three:
                case R.id.two:
                    return 330;
                case R.id.dtmf_b:
                case R.id.five:
                case R.id.four:
                case R.id.six:
                    return 297;
                case R.id.dtmf_c:
                case R.id.eight:
                case R.id.nine:
                case R.id.seven:
                    return 264;
                case R.id.dtmf_d:
                case R.id.pound:
                case R.id.star:
                case R.id.zero:
                    return 231;
                default:
                    return 0;
            }
        }
    }

    /**
     * Called by the key buttons when their pressed state changes. A press sends the key's code to
     * pressKey and then adds the view to pressedViews. A release removes the view and stops the
     * tone only when no key is left pressed, so lifting one finger while another is down keeps the
     * tone going.
     */
    @Override
    public void onPressChanged(View view, boolean pressed) {
        if (pressed) {
            switch(view.getId()) {
                case R.id.dtmf_a:
                    this.pressKey(KeyEvent.KEYCODE_A);
                    break;
                case R.id.dtmf_b:
                    this.pressKey(KeyEvent.KEYCODE_B);
                    break;
                case R.id.dtmf_c:
                    this.pressKey(KeyEvent.KEYCODE_C);
                    break;
                case R.id.dtmf_d:
                    this.pressKey(KeyEvent.KEYCODE_D);
                    break;
                case R.id.eight:
                    this.pressKey(KeyEvent.KEYCODE_8);
                    break;
                case R.id.five:
                    this.pressKey(KeyEvent.KEYCODE_5);
                    break;
                case R.id.four:
                    this.pressKey(KeyEvent.KEYCODE_4);
                    break;
                case R.id.nine:
                    this.pressKey(KeyEvent.KEYCODE_9);
                    break;
                case R.id.one:
                    this.pressKey(KeyEvent.KEYCODE_1);
                    break;
                case R.id.pound:
                    this.pressKey(KeyEvent.KEYCODE_POUND);
                    break;
                case R.id.seven:
                    this.pressKey(KeyEvent.KEYCODE_7);
                    break;
                case R.id.six:
                    this.pressKey(KeyEvent.KEYCODE_6);
                    break;
                case R.id.star:
                    this.pressKey(KeyEvent.KEYCODE_STAR);
                    break;
                case R.id.three:
                    this.pressKey(KeyEvent.KEYCODE_3);
                    break;
                case R.id.two:
                    this.pressKey(KeyEvent.KEYCODE_2);
                    break;
                case R.id.zero:
                    this.pressKey(KeyEvent.KEYCODE_0);
            }

            this.pressedViews.add(view);
        } else {
            this.pressedViews.remove(view);
            if (this.pressedViews.isEmpty()) {
                this.stopTone();
            }
        }

    }

    public EditText getDigits() {
        return this.digits;
    }

    /**
     * Collapses any selection to its start and removes the one character before it. At position 0,
     * or with no cursor (where getSelectionStart gives -1), nothing happens. With text 123 and the
     * cursor after 2, the text becomes 13.
     */
    public final void deleteDigit() {
        int start = this.digits.getSelectionStart();
        if (start > 0) {
            this.digits.setSelection(start);
            this.digits.getText().delete(start - 1, start);
        }
    }

    /**
     * Snaps every key to the offset, then animates it back to 0. Table delays are scaled by 0.66
     * and durations by 0.8, with truncation: the portrait two key gets a delay of (int)(66 × 0.66)
     * = 43 ms and a duration of (int)(330 × 0.8) = 264 ms.
     */
    public void animateKeysIn() {
        int i = 0;

        // One shared listener with no overridden callbacks; setting it replaces any listener left
        // on each button's animator.
        for(AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
        }; i < this.keyIds.length; ++i) {
            int startDelay = (int)(this.getStartDelay(this.keyIds[i]) * 0.66);
            int duration = (int)(this.getAnimationDuration(this.keyIds[i]) * 0.8);
            DialpadKeyButton dialpadKeyButton = (DialpadKeyButton)this.findViewById(this.keyIds[i]);
            ViewPropertyAnimator propertyAnimator = dialpadKeyButton.animate();
            if (this.landscape) {
                dialpadKeyButton.setTranslationX((float)this.keyTranslateY);
                propertyAnimator.translationX(0.0F);
            } else {
                dialpadKeyButton.setTranslationY((float)this.keyTranslateY);
                propertyAnimator.translationY(0.0F);
            }

            propertyAnimator.setInterpolator(Interpolators.standardInterpolator).setStartDelay((long)startDelay).setDuration((long)duration).setListener(listener).start();
        }

    }

    /**
     * Sets each key's number text, content description and press listener, plus the letters line
     * under it where the key has one. Digits are formatted for the device locale when its language
     * is fa, and with English digits otherwise.
     */
    public final void updateKeyLabels() {
        // Parallel to keyIds: entry i is the letters string for key i, and the four extra keys
        // share one string.
        int[] res = new int[]{R.string.dialpad_0_letters,
                R.string.dialpad_1_letters,
                R.string.dialpad_2_letters,
                R.string.dialpad_3_letters,
                R.string.dialpad_4_letters,
                R.string.dialpad_5_letters,
                R.string.dialpad_6_letters,
                R.string.dialpad_7_letters,
                R.string.dialpad_8_letters,
                R.string.dialpad_9_letters,
                R.string.dialpad_star_letters,
                R.string.dialpad_pound_letters,
                R.string.dialpad_dtmf_additional_keys_letters,
                R.string.dialpad_dtmf_additional_keys_letters,
                R.string.dialpad_dtmf_additional_keys_letters,
                R.string.dialpad_dtmf_additional_keys_letters};
        Resources resources = this.getContext().getResources();
        NumberFormat nf = "fa".equals(resources.getConfiguration().locale.getLanguage()) ? NumberFormat.getInstance(resources.getConfiguration().locale) : NumberFormat.getInstance(Locale.ENGLISH);

        for(int i = 0; i < this.keyIds.length; ++i) {
            String letter;
            DialpadKeyButton dialpadKeyButton = (DialpadKeyButton)this.findViewById(this.keyIds[i]);
            TextView number = (TextView)dialpadKeyButton.findViewById(R.id.dialpad_key_number);
            TextView letters = (TextView)dialpadKeyButton.findViewById(R.id.dialpad_key_letters);

            switch(this.keyIds[i]) {
                case R.id.star:
                    letter = resources.getString(R.string.dialpad_star_number);
                    break;
                case R.id.pound:
                    letter = resources.getString(R.string.dialpad_pound_number);
                    break;
                case R.id.dtmf_a:
                    letter = resources.getString(R.string.dialpad_dtmf_additional_keys_a);
                    break;
                case R.id.dtmf_b:
                    letter = resources.getString(R.string.dialpad_dtmf_additional_keys_b);
                    break;
                case R.id.dtmf_c:
                    letter = resources.getString(R.string.dialpad_dtmf_additional_keys_c);
                    break;
                case R.id.dtmf_d:
                    letter = resources.getString(R.string.dialpad_dtmf_additional_keys_d);
                    break;
                default:
                    // Digit keys sit at indexes 0 to 9 of keyIds, so the index is the digit: i = 7
                    // formats as 7 in English.
                    letter = nf.format(i);
            }

            number.setText(letter);
            dialpadKeyButton.setContentDescription(letter);
            // This routes presses to onPressChanged, so keys do not reach this view until this
            // method has run.
            dialpadKeyButton.setOnPressedListener(this);
            // The letters view is optional per key, so the lookup result is checked.
            if (letters != null) {
                letters.setText(resources.getString(res[i]));
            }
        }

    }

    /**
     * Sizes the voicemail icon to the ink height of the letters label, centered with equal top and
     * bottom margins. It then shows the unread voicemail count for the default phone account, or
     * hides the badge when there are no messages.
     */
    public final void updateVoicemailIndicator() {
        ImageView voicemailImageView = (ImageView)this.findViewById(R.id.dialpad_key_voicemail);
        TextView voicemailUnreadCountTextView = (TextView)this.findViewById(R.id.dialpad_voicemail_indicator);
        TextView letterTextView = (TextView)this.findViewById(R.id.dialpad_key_letters);
        // Both measure specs being 0 means UNSPECIFIED, so this gives the label's natural height
        // whatever the current layout is. findViewById returns the first letters label it finds in
        // the tree.
        letterTextView.measure(0, 0);
        int letterTextViewHeight = letterTextView.getMeasuredHeight();
        Rect bound = new Rect();
        letterTextView.getPaint().getTextBounds(letterTextView.getText().toString(), 0, letterTextView.getText().length(), bound);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)voicemailImageView.getLayoutParams();
        layoutParams.height = bound.height();
        // Example: a measured height of 40 px and text bounds of 24 px give a 24 px icon with 8 px
        // above and below.
        layoutParams.setMargins(0, (letterTextViewHeight - bound.height()) / 2, 0, (letterTextViewHeight - bound.height()) / 2);
        voicemailImageView.setLayoutParams(layoutParams);
        MwiUserInfo mwiUserInfo = MwiManager.getInstance().getUserInfoByDefaultPhone();
        if (mwiUserInfo != null && mwiUserInfo.isHasMsg()) {
            voicemailUnreadCountTextView.setVisibility(View.VISIBLE);
            int messages = mwiUserInfo.getNewMsg();
            // Counts above 99 are replaced by the mwi_max_messages string in a smaller 10 sp font;
            // 99 or fewer show the number itself.
            if (messages > 99) {
                voicemailUnreadCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
                voicemailUnreadCountTextView.setText(this.getContext().getString(R.string.mwi_max_messages));
            } else {
                voicemailUnreadCountTextView.setText(String.valueOf(messages));
            }
        } else {
            voicemailUnreadCountTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing before the first tone has created the player.
     */
    public final void stopTone() {
        if (this.tonePlayer != null) {
            this.tonePlayer.stopTone();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the delete button has behavior here. It sends DEL through pressKey, so it also
        // vibrates and hides the cursor at the end. Clicks on the digits field reach this method
        // too but fall to the default.
        switch(view.getId()) {
            case R.id.deleteButton:
                this.pressKey(KeyEvent.KEYCODE_DEL);
            default:
        }
    }

    /**
     * Runs updateVoicemailIndicator on every draw, so the badge reflects MwiManager's data
     * whenever the view repaints.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.updateVoicemailIndicator();
    }

    /**
     * Labels are set and press listeners attached before the other views are looked up. The digits
     * field is marked selected when accessibility is enabled.
     */
    @Override
    public void onFinishInflate() {
        this.updateKeyLabels();
        this.digits = (EditText)this.findViewById(R.id.digits);
        ImageButton deleteButton = (ImageButton)this.findViewById(R.id.deleteButton);
        DialpadKeyButton zeroKey = (DialpadKeyButton)this.findViewById(R.id.zero);
        AccessibilityManager am = (AccessibilityManager)this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am.isEnabled()) {
            this.digits.setSelected(true);
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
        }

        if (this.digits != null) {
            this.digits.setOnClickListener(this);
        }

        if (zeroKey != null) {
            zeroKey.setOnLongClickListener(this);
        }

        super.onFinishInflate();
    }

    /**
     * Long-pressing delete clears all digits. Long-pressing zero replaces the character before the
     * cursor, normally the 0 its press already typed, with a plus. The plus key code maps to no
     * tone, so the stopTone call ends the tone the press started.
     */
    @Override
    public boolean onLongClick(View view) {
        Editable digits = this.digits.getText();
        switch(view.getId()) {
            case R.id.deleteButton:
                digits.clear();
                return true;
            case R.id.zero:
                this.deleteDigit();
                this.pressKey(KeyEvent.KEYCODE_PLUS);
                this.stopTone();
                return true;
            default:
                return false;
        }
    }

    /**
     * Frees the tone player and clears the field; a later playTone creates a new one.
     */
    public void release() {
        if (this.tonePlayer != null) {
            this.tonePlayer.release();
            this.tonePlayer = null;
        }

    }

    /**
     * Shows or hides the delete button and, according to the flag, makes the digits field
     * clickable, long-clickable and focusable by touch. The cursor is hidden either way.
     */
    public void setCanDigitsBeEdited(boolean canBeEdited) {
        View deleteButton = this.findViewById(R.id.deleteButton);
        deleteButton.setVisibility(canBeEdited ? View.VISIBLE : View.GONE);
        EditText digits = (EditText)this.findViewById(R.id.digits);
        digits.setClickable(canBeEdited);
        digits.setLongClickable(canBeEdited);
        digits.setFocusableInTouchMode(canBeEdited);
        digits.setCursorVisible(false);
        this.canDigitsBeEdited = canBeEdited;
    }

    public void setKeypadTonesEnabled(boolean keypadTonesEnabled) {
        this.keypadTonesEnabled = keypadTonesEnabled;
    }

    public void setKeypadVibrationEnabled(boolean keypadVibrationEnabled) {
        this.keypadVibrationEnabled = keypadVibrationEnabled;
    }

    // Consumes all hover events.
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return true;
    }
}
