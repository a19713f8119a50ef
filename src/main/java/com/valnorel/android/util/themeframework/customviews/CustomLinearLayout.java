/*
 * Themes a LinearLayout's background from its style and its XML background attribute, with the XML
 * value taking priority. Both constructors run configureTheme once after the superclass is built.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    /**
     * Returns without change in the editor preview or when there are no attributes. Otherwise the
     * background is replaced only when the ColorResources2 singleton maps the id to a nonzero
     * color.
     */
    private void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int backgroundResource = 0;
        if (styleAttributeId > 0) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[]{android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        int backgroundColor = colorResources.getColor(backgroundResource);

        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        // Tinting is requested even when no background color was set, using the resolved id, which
        // may be 0.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }

    /**
     * defStyleAttr reaches only the superclass, and theming still uses the style named in attrs.
     */
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }
}
