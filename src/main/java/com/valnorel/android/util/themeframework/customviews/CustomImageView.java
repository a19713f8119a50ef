/*
 * Themes an AppCompatImageView's background, image and color filter, and re-applies a
 * state-dependent tint as the view's state changes. configureTheme resolves the background, src
 * and tint ids from the style and then from XML attributes, which override the style. It maps them
 * through the ColorResources2 singleton and stores the tint's ColorStateList in tintList.
 * drawableStateChanged later uses that list, and setColorStateList lets other code replace it.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import dagger.android.support.R;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomImageView extends AppCompatImageView {
    /**
     * May be null. It is written by configureTheme and setColorStateList and read by
     * applyTintFilter and drawableStateChanged.
     */
    public ColorStateList tintList;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    /**
     * Sets a filter with the list's color for the current state, or 0 if none matches, and also
     * installs the whole list as the image tint list.
     */
    public final void applyTintFilter() {
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
        ImageViewCompat.setImageTintList(this, tintList);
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
        int srcResource = 0;
        int tintAttr = 0;

        // The style lookup reads the tint attribute of the imported R class, while the XML lookup
        // below uses the app namespace.
        if (styleAttributeId > 0) {
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(styleAttributeId, new int[]{android.R.attr.background, R.attr.tint});
            backgroundResource = typedArray.getResourceId(0, 0);
            tintAttr = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }

        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);
        // src is read only from the XML, never from the style.
        srcResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", srcResource);
        tintAttr = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", tintAttr);

        ColorResources2 colorResources = ColorResources2.getInstance();
        final int backgroundColor = colorResources.getColor(backgroundResource);
        // A nonzero mapping for this view's id is loaded as a drawable resource and replaces the
        // image.
        final int imageColor = colorResources.getSecondaryMapping(getId());
        int tintColor = colorResources.getColor(tintAttr);
        tintList = colorResources.getColorStateList(tintAttr);

        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }

        if (imageColor != 0) {
            setImageDrawable(ContextCompat.getDrawable(getContext(), imageColor));
        }

        if (tintColor != 0) {
            // The image tint mode already set on the view is reused when present. Otherwise
            // SRC_ATOP paints the tint color only over the image's opaque pixels.
            PorterDuff.Mode mode = getImageTintMode();
            if (mode != null) {
                setColorFilter(tintColor, mode);
            } else {
                setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
        // This runs after any image replacement above, so the src tint acts on the current
        // drawable.
        DrawableUtils.tintDrawable(getDrawable(), srcResource);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tintList != null && tintList.isStateful()) {
            applyTintFilter();
        }
    }

    /**
     * Replaces tintList without applying it. The new list takes effect on the next drawable state
     * change, and only if it is stateful.
     */
    public void setColorStateList(ColorStateList list) {
        this.tintList = list;
    }
}
