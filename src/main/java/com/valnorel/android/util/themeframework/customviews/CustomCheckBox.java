/*
 * Re-resolves a check box's text colour and background through ColorResources2 after inflation,
 * with the same steps as the themed button. The super constructor has already applied the layout's
 * values, so configureTheme replaces only those the theme maps and leaves the rest.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * CheckBox that applies the themed text colour and background.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    /**
     * Style values are read first; explicit android: attributes in the layout override them.
     */
    private void configureTheme(AttributeSet attrs) {
        // Skipped in the layout editor's preview, where the check box keeps its inflated values.
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            return;
        }

        int textColor = 0;
        int background = 0;

        // With no style in the layout this is 0, and both ids then come only from inline
        // attributes, or stay 0.
        int styleResId = attrs.getStyleAttribute();
        if (styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.textColor,
                                                                                                 android.R.attr.background});
            textColor = a.getResourceId(0, 0);
            background = a.getResourceId(1, 0);
            a.recycle();
        }

        // Passing the style value as the default lets an inline android:textColor or
        // android:background win; when the attribute is absent, the style's id is kept.
        textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", textColor);
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", background);

        ColorResources2 colorResources2 = ColorResources2.getInstance();
        int color = colorResources2.getColor(textColor);
        ColorStateList colorStateList = colorResources2.getColorStateList(textColor);
        int colorBackground = colorResources2.getColor(background);

        // 0 means the theme maps no colour for the id, and the inflated value stays.
        if (color != 0) {
            setTextColor(color);
        }
        // A theme colour state list wins over a single colour.
        if (colorStateList != null) {
            setTextColor(colorStateList);
        }
        if (colorBackground != 0) {
            // setBackgroundColor puts a plain colour background in place of the inflated one, so
            // the tint below then works on that colour background.
            setBackgroundColor(colorBackground);
        }
        DrawableUtils.tintDrawable(getBackground(), background);
    }
}
