/*
 * Themes an AppCompatImageButton's background, image and color filter from XML attributes, and
 * keeps the filter in step with the button's drawable state. configureTheme fills tintList from
 * the ColorStateList mapped for the app-namespace tint id. drawableStateChanged then re-applies
 * the filter from that list on each state change when the list is stateful.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomImageButton extends AppCompatImageButton {
    /**
     * Assigned by configureTheme and may stay null. applyTintFilter reads it without a null check,
     * so it must be set before that method is called.
     */
    public ColorStateList tintList;

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    /**
     * Picks the list's color for the current drawable state, with 0 when no state matches, and
     * uses it as the color filter.
     */
    public final void applyTintFilter() {
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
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
        if (styleAttributeId > 0) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleAttributeId, new int[]{android.R.attr.background});
            backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);
        int imageResource;
        int tintResource;

        {
            // The tint id comes only from the app-namespace XML attribute, with 0 when it is
            // absent. The style is not consulted for it.
            tintResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", 0);
            imageResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", 0);
        }
        ColorResources2 colorResources = ColorResources2.getInstance();
        final int backgroundColor = colorResources.getColor(backgroundResource);
        // The image is chosen by the view's id rather than by its attributes. A nonzero mapping is
        // loaded through ContextCompat as a drawable resource and replaces the image.
        final int imageColor = ColorResources2.getInstance()
                .getSecondaryMapping(getId());
        int tintColor = colorResources.getColor(imageResource);
        tintList = colorResources.getColorStateList(tintResource);

        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }

        if (imageColor != 0) {
            setImageDrawable(ContextCompat.getDrawable(getContext(), imageColor));
        }
        // A nonzero tint color sets a fixed filter at inflation. If tintList is stateful, the
        // filter is replaced on the next drawable state change.
        if (tintColor != 0) {
            setColorFilter(tintColor);
        }
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }

    /**
     * tintList is null until configureTheme assigns it and may remain null, so it is checked
     * first. A list that is not stateful is skipped, since its color never changes with state.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tintList != null && tintList.isStateful()) {
            applyTintFilter();
        }
    }

}
