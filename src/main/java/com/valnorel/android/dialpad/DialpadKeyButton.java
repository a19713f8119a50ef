/*
 * Dial pad key view that reports pressed-state changes to a PressListener and adapts to touch
 * exploration. While exploration is on, hovering takes the place of clicks. A hover held for
 * LONG_HOVER_DELAY swaps in the long-hover description and announces it. Leaving the key inside
 * the padded hit rectangle then performs either a long click or a simulated press. setLongHovered
 * and setContentDescription share savedDescription, so a description set during a long hover is
 * applied when the hover ends.
 */
package com.valnorel.android.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.valnorel.android.util.themeframework.customviews.CustomFrameLayout;

import valnorel.AndroidVersions;

public class DialpadKeyButton extends CustomFrameLayout implements View.OnClickListener {

    public interface PressListener {
        void onPressChanged(View view, boolean pressed);
    }

    /**
     * Duration for hovering in order to initiate the long hover behavior.
     */
    public static final int LONG_HOVER_DELAY = 2 * ViewConfiguration.getLongPressTimeout();

    /**
     * Content area inside the padding, recomputed in onSizeChanged; a hover exit outside it
     * triggers no action.
     */
    public Rect hitRect = new Rect();

    /** Notified when the pressed state changes. */
    public PressListener pressListener;

    // TalkBack specific data
    public Runnable longHoverRunnable;
    public boolean longHovered;
    public AccessibilityManager accessibilityManager;
    public CharSequence longHoverDescription;
    /**
     * Holds the normal description during a long hover, including any update made meanwhile
     * through setContentDescription.
     */
    public CharSequence savedDescription;
    /**
     * Clickable and long-clickable states captured at hover enter and restored at hover exit.
     */
    public boolean wasLongClickable;
    public boolean wasClickable;

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAccessibilityManager(context);
    }

    public void initAccessibilityManager(Context context) {
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Drops a pending long-hover timer and restores the normal description; also works when no
     * timer was ever created.
     */
    public void cancelLongHover() {
        if (longHoverRunnable != null) {
            removeCallbacks(longHoverRunnable);
        }
        setLongHovered(false);
    }

    /**
     * Does nothing while already pressed. Otherwise it wraps a click accessibility event in a
     * press and release, so on Lollipop and later the PressListener sees both.
     */
    public void performPressFeedback() {
        if (isPressed()) {
            return;
        }

        // Emit button-down and button-up accessibility events.
        setPressed(true);
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        setPressed(false);
    }

    /**
     * Acts only on a real change, so the normal description is captured once per long hover. It
     * calls super.setContentDescription to bypass the override that would redirect into
     * savedDescription.
     */
    private void setLongHovered(boolean hover) {
        if (longHovered != hover) {
            longHovered = hover;
            if (longHovered) {
                savedDescription = getContentDescription();
                super.setContentDescription(longHoverDescription);
            } else {
                super.setContentDescription(savedDescription);
            }
        }
    }

    /**
     * Reports a press (true) with no matching release.
     */
    @Override
    public void onClick(View v) {
        if (pressListener != null) {
            pressListener.onPressChanged(this, true);
        }
    }

    @Override
    public boolean onHoverEvent(@NonNull MotionEvent event) {
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            // With touch exploration on, handle long hovering over the button.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    // Disable clicks while hovering.
                    wasClickable = isClickable();
                    wasLongClickable = isLongClickable();

                    // The timer is armed only for a long-clickable key that has a long-hover
                    // description; the runnable is created once and reused.
                    if (wasLongClickable && longHoverDescription != null) {
                        // Tapping and holding on a number should use its long content description.
                        if (longHoverRunnable == null) {
                            longHoverRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    setLongHovered(true);
                                    announceForAccessibility(getLongHoverDescription());
                                }
                            };
                        }
                        postDelayed(longHoverRunnable, LONG_HOVER_DELAY);
                    }

                    setClickable(false);
                    setLongClickable(false);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // Where the hover ends decides the action: inside the key area, a completed
                    // long hover performs a long click and a short one only simulates a press.
                    if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                        if (longHovered) {
                            // Long hover events do not normally generate a click event, so
                            // manually perform a long click.
                            performLongClick();
                        } else {
                            performPressFeedback();
                        }
                    }
                    cancelLongHover();
                    // Resume normal interactions.
                    setClickable(wasClickable);
                    setLongClickable(wasLongClickable);
                    break;
            }
        }

        return super.onHoverEvent(event);
    }

    /**
     * E.g. a 120x100 key with 10 px padding on every side gives a hitRect of (10,10)-(110,90).
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hitRect.left = getPaddingLeft();
        hitRect.right = w - getPaddingRight();
        hitRect.top = getPaddingTop();
        hitRect.bottom = h - getPaddingBottom();
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Returns true without calling performClick, so an accessibility click reaches the
        // PressListener only through setPressed.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            // Simulate a press and release instead of a plain click.
            performPressFeedback();
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Returns the description announced on long hover.
     */
    private CharSequence getLongHoverDescription() {
        return longHoverDescription;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // During a long hover the new text is stored for later, so it does not replace the
        // long-hover text.
        if (longHovered) {
            savedDescription = contentDescription;
        } else {
            super.setContentDescription(contentDescription);
        }
    }

    /**
     * Replaces the shown description right away only while a long hover is active.
     */
    public void setLongHoverContentDescription(CharSequence longHoverDescription) {
        this.longHoverDescription = longHoverDescription;
        if (longHovered) {
            super.setContentDescription(longHoverDescription);
        }
    }

    public void setOnPressedListener(PressListener listener) {
        pressListener = listener;
    }

    /**
     * Notifies the press listener of pressed state changes on Lollipop and later.
     */
    @Override
    public void setPressed(boolean isPressed) {
        super.setPressed(isPressed);
        if (AndroidVersions.isAtLeastLollipop() && pressListener != null) {
            pressListener.onPressChanged(this, isPressed);
        }
    }
}
