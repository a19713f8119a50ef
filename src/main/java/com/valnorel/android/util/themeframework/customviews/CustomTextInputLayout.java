/*
 * Gives a TextInputLayout a themed focused label color. The colorControlActivated resource id is
 * taken from the view's style, then from the tag, and turned into a color by ColorResources2. When
 * that color is nonzero, it is written by reflection into the private focusedTextColor field.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.google.android.material.textfield.TextInputLayout;

import dagger.android.support.R;

import java.lang.reflect.Field;

import valnorel.ColorResources2;
import valnorel.Logger;

/**
 * TextInputLayout that applies the themed focused label color.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int colorControlActivated = 0;

        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[]{R.attr.colorControlActivated});
            colorControlActivated = a.getResourceId(0, 0);
            a.recycle();
        }

        // An attribute on the tag overrides the style's value; with neither, 0 reaches getColor.
        colorControlActivated = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "colorControlActivated",
                colorControlActivated);

        int color = ColorResources2.getInstance().getColor(colorControlActivated);

        if (color != 0) {
            setFocusedTextColor(this, color);
        }
    }

    /**
     * Sets the private field "focusedTextColor" of the TextInputLayout via reflection.
     */
    public final void setFocusedTextColor(TextInputLayout inputLayout, @ColorInt int color) {
        try {
            // The field is looked up on TextInputLayout itself because getDeclaredField only sees
            // fields declared by that exact class, not inherited ones.
            Field f = TextInputLayout.class.getDeclaredField("focusedTextColor");
            f.setAccessible(true);
            // A single state spec of {0} matches every state, so the one color is used whatever
            // the focus or enabled state.
            f.set(inputLayout, new ColorStateList(new int[][]{{0}}, new int[] { color }));
        } catch(Exception e){
            Logger.log("CustomTextInputLayout", e.getMessage());
        }
    }

    /**
     * Attempts to change the default hint color via reflection
     * @param color - the color integer to change the hint color to
     */
    public void setColorForParticularState(@ColorInt int color) {
        try {
            // Uses the same single-entry state list as setFocusedTextColor, written to this
            // layout's default hint color field.
            Field f = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            f.setAccessible(true);
            f.set(this, new ColorStateList(new int[][]{{0}}, new int[] {color}));
        } catch(Exception e){
            Logger.log("CustomTextInputLayout", e.getMessage());
        }
    }
}
