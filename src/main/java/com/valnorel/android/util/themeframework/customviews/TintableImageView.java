/*
 * An image view whose color filter tracks a color state list. At inflation the tint resource id
 * from the style or tag is turned into a ColorStateList by ColorResources2. Each later drawable
 * state change that the list reacts to picks the matching color and applies it as the filter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import dagger.android.support.R;

import valnorel.ColorResources2;

/**
 * ImageView whose color filter follows a themed, state-dependent tint.
 */
public class TintableImageView extends AppCompatImageView {

    /**
     * This is null until configureTheme or setColorStateList supplies a list; applyTint requires
     * it to be set.
     */
    public ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs, 0);
    }

    public final void applyTint() {
        // Uses the color for the current drawable state, or 0 when no entry of the list matches
        // it.
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    /**
     * This initializes the tint color using the passed in attributes.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int tint = 0;

        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {R.attr.tint});
            tint = a.getResourceId(0, 0);
            a.recycle();
        }

        tint = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", tint);
        ColorStateList colorStateList = ColorResources2.getInstance().getColorStateList(tint);

        if (colorStateList != null) {
            // A null lookup keeps the current value rather than clearing it.
            this.tint = colorStateList;
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Update the tint when the state of the ImageView changes (e.g. when it gets focused).
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    public void setColorStateList(ColorStateList colors) {
        // The new list is not applied here; it takes effect at the next drawable state change, and
        // only if the list is stateful.
        tint = colors;
    }
}
