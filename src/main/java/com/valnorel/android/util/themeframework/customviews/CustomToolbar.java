/*
 * Themes a Toolbar when it is inflated. Text color and background resource ids come from the
 * view's style, tag attributes override them, and ColorResources2 maps both to colors. A nonzero
 * background color is set and then tinted, and one nonzero text color is used for both title and
 * subtitle. In the layout editor only the toolbar_text_color resource is used for the title.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * Toolbar that applies the themed title color and background.
 */
public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            // The method returns right after this, so no attribute or ColorResources2 lookup
            // happens in the editor.
            setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.toolbar_text_color, getContext().getTheme()));

            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int textColor = 0;
        int background = 0;

        int styleResId = attrs.getStyleAttribute();

        if (styleResId > 0) {
            // Index 0 is textColor and index 1 is background, in the order requested.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[]{android.R.attr.textColor, android.R.attr.background});
            textColor = a.getResourceId(0, 0);
            background = a.getResourceId(1, 0);
            a.recycle();
        }

        textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textColor",
                textColor);
        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background",
                background);

        ColorResources2 colorResources2 = ColorResources2.getInstance();

        int color = colorResources2.getColor(textColor);
        int colorBackground = colorResources2.getColor(background);

        if (colorBackground != 0) {
            setBackgroundColor(colorBackground);
        }
        // Title and subtitle share one color; a 0 result leaves both as inflated.
        if (color != 0) {
            setTitleTextColor(color);
            setSubtitleTextColor(color);
        }

        DrawableUtils.tintDrawable(getBackground(), background);
    }

}
