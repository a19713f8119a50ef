/*
 * Themes a ViewPager's background when it is inflated. The background resource id comes from the
 * view's style, or from the tag when set there, and is mapped through ColorResources2. A nonzero
 * color is applied, and the resulting background is passed to DrawableUtils.tintDrawable with the
 * same id.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * ViewPager that applies the themed background.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        // Editor previews and construction without attributes skip theming entirely.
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

        background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                                                        "background",
                                                        background);

        // A background of 0, meaning none came from style or tag, still goes through getColor;
        // only a nonzero result changes the view.
        int colorBackground = ColorResources2.getInstance().getColor(background);

        if (colorBackground != 0) {
            setBackgroundColor(colorBackground);
        }

        DrawableUtils.tintDrawable(getBackground(), background);
    }
}
