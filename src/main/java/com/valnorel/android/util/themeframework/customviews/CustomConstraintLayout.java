/*
 * Re-applies a constraint layout's background through ColorResources2 once it is inflated. The id
 * comes from the layout's style or, when given, from its own android:background attribute; the
 * check runs once, from the constructors only.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

/**
 * ConstraintLayout whose background is re-resolved through ColorResources2 after inflation.
 */
public class CustomConstraintLayout extends ConstraintLayout {
    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    /**
     * Inline attributes override style values. A null AttributeSet leaves the defaults in place.
     */
    private void configureTheme(AttributeSet attrs) {
        // The layout editor's preview skips the lookup and shows the inflated background.
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int backgroundResource = 0;
        if (styleAttributeId > 0) {
            // Only android:background is read from the style; every other style attribute is left
            // to normal inflation.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[]{android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);

        int backgroundColor = ColorResources2.getInstance().getColor(backgroundResource);

        // A resolved value of 0 keeps the inflated background.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        // The tint is applied even when no colour was found, to the inflated background, with the
        // same id (0 when none was given).
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }
}
