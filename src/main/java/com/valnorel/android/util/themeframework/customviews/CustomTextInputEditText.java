/*
 * Themes a TextInputEditText when it is inflated. It collects text size, text color, background
 * and cursor resource ids from the view's style, lets attributes on the tag override them, and
 * maps them through ColorResources2. Nonzero results set the size, text color and background
 * color. The background drawable is then tinted, and the cursor is tinted through ThemeUtils only
 * when a cursor drawable was named.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.textfield.TextInputEditText;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;
import valnorel.ThemeUtils;

/**
 * TextInputEditText that applies the themed text size, colors, background and cursor.
 */
public class CustomTextInputEditText extends TextInputEditText {

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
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

        int background              = 0;
        int textColor               = 0;
        int textCursorDrawable      = 0;
        int textSize                = 0;


        int styleResId = attrs.getStyleAttribute();

        // Only a positive style id is looked up. The array indices follow the order of the
        // requested attributes, so index 0 is textSize and index 3 is textCursorDrawable.
        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.textSize,
                                                                                                 android.R.attr.textColor,
                                                                                                 android.R.attr.background,
                                                                                                 android.R.attr.textCursorDrawable});
            textSize = a.getResourceId(0, 0);
            textColor = a.getResourceId(1, 0);
            background = a.getResourceId(2, 0);
            textCursorDrawable = a.getResourceId(3, 0);
            a.recycle();
        }

        // Tag attributes win over the style: each read passes the style's id as the default, which
        // comes back unchanged when the tag lacks the attribute.
        textSize = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                                           "textSize",
                                           textSize);
        textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textColor",
                textColor);
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background",
                background);
        textCursorDrawable = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textCursorDrawable",
                textCursorDrawable);

        ColorResources2 colorResources2 = ColorResources2.getInstance();

        int resourceIdTextSize = colorResources2.getPrimaryMapping(textSize);
        int color = colorResources2.getColor(textColor);
        int colorBackground = colorResources2.getColor(background);
        colorResources2.getColor(textCursorDrawable);
        colorResources2.getColor(R.color.accent);

        // A nonzero mapping is used as a size in density-independent pixels, so 16 becomes 16dp; 0
        // leaves the inflated size.
        if (resourceIdTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceIdTextSize);
        }

        if (color != 0) {
            setTextColor(color);
        }

        if (colorBackground != 0) {
            setBackgroundColor(colorBackground);
        }

        // getBackground() is read after setBackgroundColor. When a color was applied, the tint
        // acts on the color drawable that call installed; otherwise it acts on the inflated
        // background.
        DrawableUtils.tintDrawable(getBackground(), background);

        if (textCursorDrawable != 0) {
            ThemeUtils.tintCursor(this);
        }
    }

}
