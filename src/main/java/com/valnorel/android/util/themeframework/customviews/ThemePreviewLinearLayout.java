/*
 * A LinearLayout for theme previews. At inflation it stores only the background resource id, taken
 * from the view's style unless the tag overrides it. Each setTheme call asks StringColorResolver
 * to resolve that id for the given theme and applies a nonzero result as the background color.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import valnorel.StringColorResolver;
import valnorel.ThemeAware;

/**
 * LinearLayout used for theme previews; its background is resolved for a given theme
 * using StringColorResolver.
 */
public class ThemePreviewLinearLayout extends LinearLayout implements ThemeAware {

    // Background resource id read from the layout attributes, resolved per theme in setTheme().
    public int backgroundResId = 0;

    public ThemePreviewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        // When this returns early, the stored id stays 0 and setTheme resolves 0.
        if (isInEditMode()) {
            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.background});
            backgroundResId = a.getResourceId(0, 0);
            a.recycle();
        }

        this.backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", this.backgroundResId);
    }

    @Override
    public void setTheme(int theme) {
        StringColorResolver mapper = StringColorResolver.getInstance();
        int backgroundColorResId = mapper.resolveColor(this.backgroundResId, theme);

        // A 0 result keeps whatever background an earlier theme set, so repeated setTheme calls
        // change it only when the new theme resolves a value.
        if (backgroundColorResId != 0) {
            setBackgroundColor(backgroundColorResId);
        }
    }
}
