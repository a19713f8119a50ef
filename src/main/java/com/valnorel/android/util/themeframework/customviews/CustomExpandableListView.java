/*
 * Themes an ExpandableListView's background and dividers from its XML attributes. The background
 * and divider ids are taken from the style and then overridden by android-namespace XML
 * attributes. The ColorResources2 singleton maps the background id to a color, which is applied
 * only when nonzero.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomExpandableListView extends ExpandableListView
{

    public CustomExpandableListView(final Context context, final AttributeSet attrs)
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
        int dividerResource = 0;
        // With no style, both ids start at 0 and only the XML can supply them.
        if (styleAttributeId > 0)
        {
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(styleAttributeId, new int[] {android.R.attr.background, android.R.attr.divider});
            backgroundResource = typedArray.getResourceId(0, 0);
            dividerResource = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);
        dividerResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "divider", dividerResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        final int backgroundColor = colorResources.getColor(backgroundResource);
        final int dividerColor = colorResources.getColor(dividerResource);


        if (backgroundColor != 0)
        {
            setBackgroundColor(backgroundColor);
        }
        // The group divider is tinted in place, and the same drawable is then set as the child
        // divider, so groups and children share one tinted divider. This step depends on the
        // resolved id, not on a mapped color.
        if (dividerResource != 0)
        {
            DrawableUtils.tintDrawable(getDivider(), dividerResource);
            setChildDivider(getDivider());
        }

        // The background is passed for tinting with its resolved id even when no color was set
        // above.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }
}
