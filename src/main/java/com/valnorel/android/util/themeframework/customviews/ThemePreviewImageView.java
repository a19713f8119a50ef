/*
 * An image view for theme previews that defers coloring. At inflation it only stores background,
 * src and tint resource ids. Each later setTheme call resolves the background and tint ids for the
 * requested theme through StringColorResolver. A nonzero background is set as the background color
 * and a nonzero tint becomes a multiply color filter, so setTheme can be called repeatedly to
 * preview different themes.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import valnorel.StringColorResolver;
import valnorel.ThemeAware;

/**
 * ImageView used for theme previews; its background and tint are resolved for a given theme
 * using StringColorResolver.
 */
public class ThemePreviewImageView extends AppCompatImageView implements ThemeAware {

    // Resource ids read from the layout attributes, resolved per theme in setTheme().
    public int backgroundResId = 0;
    public int srcResId        = 0;
    public int tintResId       = 0;

    public ThemePreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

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

        int styleResId = attrs.getStyleAttribute();

        if(styleResId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleResId, new int[] {android.R.attr.background});
            backgroundResId = a.getResourceId(0, 0);
            a.recycle();
        }

        // The tag's background overrides the style's. src is read only from the tag and has no
        // style fallback.
        this.backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", this.backgroundResId);
        this.srcResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        this.tintResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", this.tintResId);
    }

    @Override
    public void setTheme(int theme) {
        StringColorResolver.getInstance();
        StringColorResolver mapper = StringColorResolver.getInstance();

        int backgroundColorResId = mapper.resolveColor(this.backgroundResId, theme);
        int tintColorResId = mapper.resolveColor(this.tintResId, theme);

        // A 0 result leaves the previous background in place, so switching to a theme without a
        // mapping keeps the last theme's color.
        if (backgroundColorResId != 0) {
            setBackgroundColor(backgroundColorResId);
        }

        if (tintColorResId != 0) {
            // MULTIPLY scales each channel by the tint, so white pixels take the tint color and
            // black pixels stay black.
            setColorFilter(tintColorResId, PorterDuff.Mode.MULTIPLY);
        }

    }
}
