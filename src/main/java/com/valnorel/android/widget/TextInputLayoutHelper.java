/*
 * Adds an optional helper line to a text input layout and clears the error as soon as the user
 * edits. The constructor builds the helper container and its TextView only when a helper text
 * attribute is given. When an EditText child is added, addView attaches a text watcher and, if a
 * helper exists, makes this layout the field's focus listener. Focus events are fanned out to the
 * listeners list, and one of those listeners fades the helper in or out. setError turns error
 * display off on null, and otherwise re-adds the attached helper at the end of the child list.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.valnorel.android.util.themeframework.customviews.CustomTextInputLayout;

import java.util.ArrayList;
import java.util.List;

import valnorel.LogFlags;
import valnorel.Logger;
import com.valnorel.android.zoiperbeta.app.R;

public class TextInputLayoutHelper extends CustomTextInputLayout implements View.OnFocusChangeListener {
    /**
     * Stays null when no helper text attribute is given; addView and setError test for null before
     * using it.
     */
    public LinearLayout helperContainer;
    public TextView helperTextView;
    /**
     * Called in insertion order by onFocusChange; addFocusChangeListener keeps out any listener
     * equal to one already stored.
     */
    public List<OnFocusChangeListener> listeners = new ArrayList<>();

    public TextInputLayoutHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable indices 0, 1 and 2 hold the helper text, the background colour and the text
        // size; a colour or size of 0 counts as unset and keeps the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextInputLayoutHelper);
        String helperText = a.getString(0);
        float helperTextSize = a.getDimension(2, 0.0f);
        int helperBackground = a.getColor(1, 0);
        a.recycle();
        if (helperText != null) {
            this.helperContainer = new LinearLayout(context);
            this.helperContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Starts INVISIBLE and outside the view tree; showOrHideHelper attaches it and fades
            // it in.
            this.helperContainer.setVisibility(View.INVISIBLE);
            if (helperBackground != 0) {
                this.helperContainer.setBackgroundColor(helperBackground);
            }
            this.helperTextView = new TextView(context);
            this.helperTextView.setText(helperText);
            if (helperTextSize != 0.0f) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that
                // getDimension returned.
                this.helperTextView.setTextSize(0, helperTextSize);
            }
            // Reads a single attribute from the same XML attributes, keeping the TextView's
            // current colour when the attribute is absent.
            a = context.obtainStyledAttributes(attrs, new int[]{16842808});
            this.helperTextView.setTextColor(a.getColor(0, this.helperTextView.getCurrentTextColor()));
            a.recycle();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.helperContainer.addView(this.helperTextView, -1, -2);
            setPadding(this.helperTextView);
        }
    }

    private void setPadding(View view) {
        // 4dp converted to pixels, so a density of 2.0 gives 8px on all four sides of the helper
        // text.
        int padding = (int) (getResources().getDisplayMetrics().density * 4.0f);
        view.setPadding(padding, padding, padding, padding);
    }

    public void addFocusChangeListener(OnFocusChangeListener listener) {
        // Matches by equals; the scan does not stop at the first match, and a duplicate is simply
        // not added.
        boolean hasListener = false;
        for (OnFocusChangeListener existingListener : this.listeners) {
            if (existingListener.equals(listener)) {
                hasListener = true;
            }
        }
        if (!hasListener) {
            this.listeners.add(listener);
        }
    }

    /**
     * Every child passes through here, including the helper container that showOrHideHelper and
     * setError re-add; only EditText children get the watcher and focus wiring.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            EditText editText = (EditText) child;
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Any edit clears an error that is currently shown.
                    if (TextInputLayoutHelper.this.getError() != null) {
                        TextInputLayoutHelper.this.setError(null);
                    }
                }
            });
            if (this.helperContainer != null) {
                // Replaces any focus listener the EditText already had, so other code should
                // register through addFocusChangeListener instead.
                editText.setOnFocusChangeListener(this);
                // A new anonymous instance is created on each call, so equals never matches an
                // earlier one, and each added EditText registers another toggle.
                addFocusChangeListener(new OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        TextInputLayoutHelper.applyHelperVisibility(TextInputLayoutHelper.this, hasFocus);
                    }
                });
                // Lines up the helper's start and end with the field's text and gives it the
                // field's bottom padding.
                ViewCompat.setPaddingRelative(this.helperContainer, ViewCompat.getPaddingStart(editText), 0, ViewCompat.getPaddingEnd(editText), editText.getPaddingBottom());
            }
        }
    }

    public final void showOrHideHelper(boolean show) {
        if (LogFlags.isDebugLogging()) {
            String TAG = "TextInputLayoutHelper";
            Logger.log(TAG, Logger.format("helperContainer.getVisibility() = %d, show = %s", Integer.valueOf(this.helperContainer.getVisibility()), Boolean.valueOf(show)));
        }
        // Acts only when the request differs from the current visibility, so repeated focus events
        // with the same state do nothing.
        if (show != (this.helperContainer.getVisibility() == View.VISIBLE)) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("TextInputLayoutHelper", "Helper container will show/hide");
            }
            if (show) {
                // Attached at the end of the children, then faded to full alpha over 200ms; the
                // container becomes VISIBLE as the animation starts.
                addView(this.helperContainer, -1, -2);
                ViewCompat.animate(this.helperContainer).alpha(1.0f).setDuration(200).setListener(new ViewPropertyAnimatorListenerAdapter() {
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }
                }).start();
            } else {
                // Fades to alpha 0 over 200ms, and only when the animation ends hides the
                // container and detaches it.
                ViewCompat.animate(this.helperContainer).alpha(0.0f).setDuration(200).setListener(new ViewPropertyAnimatorListenerAdapter() {
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.INVISIBLE);
                        TextInputLayoutHelper.this.removeView(TextInputLayoutHelper.this.helperContainer);
                    }
                }).start();
            }
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        for (OnFocusChangeListener changeListener : this.listeners) {
            changeListener.onFocusChange(v, hasFocus);
        }
    }

    public void setCustomHelperText(CharSequence text) {
        this.helperTextView.setText(text);
    }

    /**
     * With a helper present, a null error also disables the error display; a non-null error while
     * the helper is attached moves the helper to the end of the children.
     */
    public void setError(@Nullable CharSequence errorText) {
        super.setError(errorText);
        if (this.helperContainer != null) {
            if (errorText == null) {
                setErrorEnabled(false);
            } else if (this.helperContainer.getParent() != null) {
                removeView(this.helperContainer);
                addView(this.helperContainer, -1, -2);
            }
        }
    }

    /**
     * Static entry point used by the focus listener; it behaves the same as calling
     * showOrHideHelper on the given layout.
     */
    public static void applyHelperVisibility(TextInputLayoutHelper helperLayout, boolean show) {
        helperLayout.showOrHideHelper(show);
    }

    public static LinearLayout getHelperContainer(TextInputLayoutHelper helperLayout) {
        return helperLayout.helperContainer;
    }
}
