/*
 * Applies themed text size, text color, background and cursor tint to an EditText inflated from
 * XML. configureTheme runs once from the constructor. It gathers resource ids first from the
 * view's style and then from the android-namespace XML attributes, which override the style. It
 * maps those ids through the ColorResources2 singleton and applies each nonzero result, so a zero
 * result leaves the inflated value in place.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;
import valnorel.ThemeUtils;

public class CustomEditText extends EditText
{
    public CustomEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureTheme(attrs);
    }

    /**
     * Returns without any change in the layout editor preview or when there is no attribute set,
     * because every value below comes from attrs.
     */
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

        int textSizeResource = 0;
        int textColorResource = 0;
        int backgroundResource = 0;
        int textCursorResource = 0;

        // Only a positive style id is looked up. The four ids are read by their index in the
        // requested array and are 0 when the style leaves one unset. The TypedArray is recycled
        // once the ids are copied out.
        if (styleAttributeId > 0) {
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(styleAttributeId, new int[]{
                            android.R.attr.textSize,
                            android.R.attr.textColor,
                            android.R.attr.background,
                            android.R.attr.textCursorDrawable});
            textSizeResource = typedArray.getResourceId(0, 0);
            textColorResource = typedArray.getResourceId(1, 0);
            backgroundResource = typedArray.getResourceId(2, 0);
            textCursorResource = typedArray.getResourceId(3, 0);
            typedArray.recycle();
        }

        // A value written directly in the XML wins over the style. The style's id is passed as the
        // default, so it survives only when the XML omits the attribute or gives no resource
        // reference.
        textSizeResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", textSizeResource);
        textColorResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", textColorResource);
        backgroundResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundResource);
        textCursorResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textCursorDrawable", textCursorResource);

        ColorResources2 colorResources = ColorResources2.getInstance();
        final int textSize = colorResources.getPrimaryMapping(textSizeResource);
        final int textColor = colorResources.getColor(textColorResource);
        final int backgroundColor = colorResources.getColor(backgroundResource);
        final int textCursor = colorResources.getColor(textCursorResource);
        final int colorPrimary = colorResources.getColor(R.color.accent);

        if (textSize != 0)
        {
            // The mapped value is applied as a size in dp, so a mapping of 16 gives 16dp.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (textColor != 0)
        {
            setTextColor(textColor);
        }
        if (backgroundColor != 0)
        {
            setBackgroundColor(backgroundColor);
        }

        // Runs even when no background color was set above, handing the resolved background id,
        // possibly 0, to DrawableUtils together with the current background drawable.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);

        // Cursor tinting depends on whether a cursor id was resolved from the style or XML, not on
        // the mapped textCursor value.
        if (textCursorResource != 0) {
            ThemeUtils.tintCursor(this);
        }
    }

}
