/*
 * Themes a MultiAutoCompleteTextView's text size, text color, hint color and background.
 * configureTheme collects four resource ids from the view's style, lets android-namespace XML
 * attributes override them, converts them through the ColorResources2 singleton and applies each
 * nonzero or non-null result. The text color is applied in two steps, first as a single color and
 * then as a state list, so the state list wins when both exist.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.MultiAutoCompleteTextView;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomMultiAutoCompleteTextView extends MultiAutoCompleteTextView
{
    public CustomMultiAutoCompleteTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs)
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
        int textSizeResource = 0;
        int textColorResource = 0;
        int backgroundResource = 0;
        int hintColorResource = 0;
        if (styleAttributeId > 0)
        {
            // Ids are read by their position in the requested array: 0 is size, 1 is text color, 2
            // is hint color and 3 is background. A style that leaves one out yields 0.
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(styleAttributeId, new int[] {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.textColorHint,
                            android.R.attr.background});
            textSizeResource = typedArray.getResourceId(0, 0);
            textColorResource = typedArray.getResourceId(1, 0);
            hintColorResource = typedArray.getResourceId(2, 0);
            backgroundResource = typedArray.getResourceId(3, 0);
            typedArray.recycle();
        }

        // With a style text color id and no XML textColor, the style id is passed back as the
        // default and kept. An XML textColor reference replaces it.
        textSizeResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", textSizeResource);
        textColorResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", textColorResource);
        hintColorResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColorHint", hintColorResource);
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        // The size mapping is applied in dp below, and a mapping of 0 leaves the inflated size.
        final int textSize = colorResources.getPrimaryMapping(textSizeResource);
        final int textColor = colorResources.getColor(textColorResource);
        final int hintColor = colorResources.getColor(hintColorResource);
        final int backgroundColor = colorResources.getColor(backgroundResource);
        // The same text color id is also mapped to a ColorStateList, which may be null.
        final ColorStateList colorStateList = colorResources.getColorStateList(textColorResource);

        if (textSize != 0)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (textColor != 0)
        {
            setTextColor(textColor);
        }
        if (hintColor != 0)
        {
            setHintTextColor(hintColor);
        }
        // This is set after the single color, so a non-null list overrides the plain color for
        // every state. The plain color remains only when no list is mapped.
        if (colorStateList != null)
        {
            setTextColor(colorStateList);
        }
        if (backgroundColor != 0)
        {
            setBackgroundColor(backgroundColor);
        }
        // Tinting uses the resolved background id even when no color was applied.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }
}
