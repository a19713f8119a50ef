/*
 * Themes a LinearLayoutCompat's background. The style's background id is read first and the XML
 * background attribute overrides it. A nonzero color from the ColorResources2 singleton is set as
 * the background before the drawable is tinted with the resolved id.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomLinearLayoutCompat extends LinearLayoutCompat {

    public CustomLinearLayoutCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int backgroundResource = 0;
        // obtainStyledAttributes is called only for a positive style id, and the TypedArray is
        // recycled once its one value is read.
        if (styleAttributeId > 0) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[]{android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        int backgroundColor = colorResources.getColor(backgroundResource);

        // A mapped color of 0 keeps whatever background the superclass inflated.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }

}
