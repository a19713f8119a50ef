/*
 * Themes a TextView when it is inflated. Text size, text color, link color and background resource
 * ids come from the view's style, are overridden by attributes on the tag, and are then mapped
 * through ColorResources2. Nonzero sizes and colors are applied, a color state list for the text
 * color takes precedence over the plain color, and the background drawable is tinted last. In the
 * layout editor only a fixed text color from resources is set.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * TextView that applies the themed text size, colors and background.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            // The preview color is read with the context's theme, so theme-dependent color
            // resources resolve as they would at run time.
            setTextColor(ResourcesCompat.getColor(getResources(), R.color.call_card_fragment_background_color, getContext().getTheme()));

            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        if(isInEditMode()) {
            ColorResources2.getInstance().init(getContext());
        }

        int background              = 0;
        int textColor               = 0;
        int textColorLink = 0;
        int textSize                = 0;


        int styleResId = attrs.getStyleAttribute();

        // Indices 0 to 3 follow the requested array: textSize, textColor, textColorLink and
        // background.
        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.textSize,
                                                                                                 android.R.attr.textColor,
                                                                                                 android.R.attr.textColorLink,
                                                                                                 android.R.attr.background});
            textSize = a.getResourceId(0, 0);
            textColor = a.getResourceId(1, 0);
            textColorLink = a.getResourceId(2, 0);
            background = a.getResourceId(3, 0);
            a.recycle();
        }

        // Each tag attribute overrides the style value passed as its default; if the attribute is
        // absent from both, the result is 0.
        textSize = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                                           "textSize",
                                           textSize);
        textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textColor",
                textColor);
        textColorLink = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textColorLink",
                textColorLink);
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background",
                background);

        ColorResources2 colorResources2 = ColorResources2.getInstance();

        int resourceIdTextSize = colorResources2.getPrimaryMapping(textSize);
        int color = colorResources2.getColor(textColor);
        int colorLink = colorResources2.getColor(textColorLink);
        int colorBackground = colorResources2.getColor(background);

        // This is looked up from the same text color id as the plain color above.
        ColorStateList colorStateList = colorResources2.getColorStateList(textColor);

        if (resourceIdTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceIdTextSize);
        }

        if (color != 0) {
            setTextColor(color);
        }

        // The state list is set after the plain color so that, when it exists, it replaces that
        // color; for example, pressed and normal colors both survive instead of one flat color.
        if (colorStateList != null) {
            setTextColor(colorStateList);
        }

        if (colorBackground != 0) {
            setBackgroundColor(colorBackground);
        }

        if (colorLink != 0) {
            setLinkTextColor(colorLink);
        }

        // This runs after setBackgroundColor, so a newly applied color drawable is the one tinted.
        DrawableUtils.tintDrawable(getBackground(), background);
    }

}
