/*
 * Themes a ToggleButton's background when it is inflated. The background resource id comes from
 * the view's style, and a background attribute on the tag overrides it. ColorResources2 turns the
 * id into a color that is applied when nonzero, and the resulting background drawable is then
 * passed to DrawableUtils.tintDrawable with the same id.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * ToggleButton that applies the themed background.
 */
public class CustomToggleButton extends ToggleButton {

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int background = 0;

        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.background});
            background = a.getResourceId(0, 0);
            a.recycle();
        }

        // The style's id is the default, so it survives only when the tag names no background.
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                                                        "background",
                                                        background);

        int colorBackground = ColorResources2.getInstance().getColor(background);

        if (colorBackground != 0) {
            setBackgroundColor(colorBackground);
        }

        // The background is read after any setBackgroundColor, so the tint sees the color drawable
        // installed above.
        DrawableUtils.tintDrawable(getBackground(), background);
    }
}
