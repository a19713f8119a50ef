/*
 * Tints a ProgressBar's indeterminate drawable using the indeterminateDrawable resource id, taken
 * from its style with the XML attribute overriding it. No ColorResources2 lookup happens here, and
 * the id goes straight to DrawableUtils with the drawable the superclass created.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import valnorel.DrawableUtils;

public class CustomProgressBar extends ProgressBar
{

    public CustomProgressBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs)
    {
        if (isInEditMode())
        {
            return;
        }
        if (attrs == null)
        {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int indeterminateDrawableResource = 0;
        // With no style, or a style without this value, the id stays 0 unless the XML sets one.
        if (styleAttributeId > 0)
        {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[] {android.R.attr.indeterminateDrawable});
            indeterminateDrawableResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        indeterminateDrawableResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "indeterminateDrawable", indeterminateDrawableResource);
        // Runs even when the id is 0, acting on whatever indeterminate drawable the superclass
        // inflated.
        DrawableUtils.tintDrawable(getIndeterminateDrawable(), indeterminateDrawableResource);
    }
}
