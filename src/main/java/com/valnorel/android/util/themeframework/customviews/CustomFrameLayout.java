/*
 * Themes a FrameLayout's background. The background id comes from the style and then from the XML
 * attribute, which overrides it. A nonzero color from the ColorResources2 singleton replaces the
 * background, and both constructors run the same configureTheme once the superclass is built.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomFrameLayout extends FrameLayout
{
    public CustomFrameLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs)
    {
        // In the layout editor preview, this sets a fixed background and returns before any
        // resource lookup.
        if (isInEditMode())
        {
            setBackgroundColor(android.R.color.white);
            return;
        }
        if (attrs == null)
        {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int backgroundResource = 0;
        if (styleAttributeId > 0)
        {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[] {android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        // If the style gives one background id and the XML gives another, the XML id is kept. If
        // the XML has none, the style id stays, and with neither the id is 0.
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        int backgroundColor = colorResources.getColor(backgroundResource);

        if (backgroundColor != 0)
        {
            setBackgroundColor(backgroundColor);
        }
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }

    /**
     * defStyleAttr goes only to the superclass, while configureTheme still reads only the style
     * named in attrs.
     */
    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }
}
