/*
 * Themes a FloatingActionButton's background from its style and its XML background attribute, with
 * the XML value overriding the style. The ColorResources2 singleton maps the resolved id to a
 * color, and the background drawable is then tinted using that id.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomFloatingActionButton extends FloatingActionButton
{

    public CustomFloatingActionButton(Context context, AttributeSet attrs)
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
        int backgroundResource = 0;
        if (styleAttributeId > 0)
        {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[] {android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        int backgroundColor = colorResources.getColor(backgroundResource);

        // A nonzero mapped color is set as the plain background color and also as a single-color
        // background tint list, which uses that one color for every view state.
        if (backgroundColor != 0)
        {
            setBackgroundColor(backgroundColor);
            setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        }
        // The background id goes on for drawable tinting whether or not a color was mapped.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }
}
