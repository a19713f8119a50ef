/*
 * Colors a TabLayout from theme data when it is inflated. For the indicator, text and
 * selected-text attributes it takes a resource id from the view's style, lets the layout tag
 * override it, and turns each id into a color through ColorResources2. The background is always
 * set, from a fixed resource unless the view has the accounts_sliding_tabs id. The indicator and
 * text colors are applied only when the lookups produced nonzero values.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;

import valnorel.ColorResources2;

/**
 * TabLayout that applies the themed indicator, text and background colors.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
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

        int tabIndicatorColor    = 0;
        int tabTextColor         = 0;
        int tabSelectedTextColor = 0;

        // This is the style= attribute of the layout tag; it is 0 when none is given, which skips
        // the style read.
        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {R.attr.tabIndicatorColor,
                                                                                                R.attr.tabTextColor,
                                                                                                R.attr.tabSelectedTextColor});
            tabIndicatorColor = a.getResourceId(0, 0);
            tabTextColor = a.getResourceId(1, 0);
            tabSelectedTextColor = a.getResourceId(2, 0);
            // The TypedArray must be released once the three ids are copied out.
            a.recycle();
        }

        // The style value is only the fallback, so an attribute on the tag overrides it: style red
        // with tag blue gives blue, style red with no tag gives red, and neither gives 0.
        tabIndicatorColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabIndicatorColor",
                tabIndicatorColor);

        tabTextColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabTextColor",
                tabTextColor);

        tabSelectedTextColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabSelectedTextColor",
                tabSelectedTextColor);

        ColorResources2 colorResources2 = ColorResources2.getInstance();

        int colorIndicator = colorResources2.getColor(tabIndicatorColor);
        int colorText = colorResources2.getColor(tabTextColor);
        int colorSelectedText = colorResources2.getColor(tabSelectedTextColor);
        int colorBackground = ContextCompat.getColor(getContext(), com.valnorel.android.zoiperbeta.app.R.color.primary_light);
        if (getId() == com.valnorel.android.zoiperbeta.app.R.id.accounts_sliding_tabs) {
            colorBackground = colorResources2.getColor(com.valnorel.android.zoiperbeta.app.R.color.primary_light);
        }

        setBackgroundColor(colorBackground);

        if (colorIndicator != 0) {
            setSelectedTabIndicatorColor(colorIndicator);
        }

        // Both colors are needed because setTabTextColors takes the normal and the selected color
        // together.
        if (colorSelectedText != 0 && colorText != 0) {
            setTabTextColors(colorText, colorSelectedText);
        }

    }

}
