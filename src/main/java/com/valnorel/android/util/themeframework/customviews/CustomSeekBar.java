/*
 * Recolors a SeekBar inflated from XML. It reads the android:thumb and android:progressDrawable
 * resource ids written in the layout and passes them, with the matching drawables, to
 * DrawableUtils.tintDrawable.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import valnorel.DrawableUtils;

/**
 * SeekBar that tints its progress and thumb drawables from the current theme.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs) {
        // Layout-editor previews and views built without attributes keep the stock SeekBar look.
        if (isInEditMode()) {
            return;
        } else {
            if (attrs == null) {
                return;
            }
        }

        int thumb               = 0;
        int progressDrawable    = 0;

        // An absent attribute leaves 0, which marks it as not given.
        thumb = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "thumb", thumb);
        progressDrawable = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "progressDrawable", progressDrawable);

        DrawableUtils.tintDrawable(getProgressDrawable(), progressDrawable);

        // The thumb is reloaded and replaced only when the layout names one.
        if (thumb != 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), thumb);
            DrawableUtils.tintDrawable(drawable, thumb);
            setThumb(drawable);
        }
    }

}
