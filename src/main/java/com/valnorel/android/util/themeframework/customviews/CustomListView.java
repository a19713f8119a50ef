/*
 * Themes a ListView's background and divider from its style and XML attributes, and gives it
 * placeholder rows in the layout editor preview. Resource ids come first from the style, then the
 * android-namespace XML attributes override them. The ColorResources2 singleton maps the
 * background id to a color that is applied when nonzero. The divider and background drawables are
 * tinted using the resolved ids.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import valnorel.ColorResources2;
import valnorel.DrawableUtils;

public class CustomListView extends ListView
{

    public CustomListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        configureTheme(attrs);
    }

    public final void configureTheme(AttributeSet attrs)
    {
        // In the editor preview, an adapter of four sample strings using the platform's simple
        // list item layout is installed so the preview shows rows, and no theming runs.
        if (isInEditMode())
        {
            String sampleData[] = {"item1", "item2", "item3","item4"};
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,sampleData);
            setAdapter(listAdapter);
            return;
        }
        if (attrs == null)
        {
            return;
        }
        int styleAttributeId = attrs.getStyleAttribute();
        int backgroundResource = 0;
        int dividerResource = 0;
        // Both ids stay 0 without a style, and each is then set only by the XML below.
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
        // The divider is tinted only when a divider id was resolved from the style or the XML. A
        // ListView has one divider drawable, so this covers every gap between rows.
        if (dividerResource != 0)
        {
            DrawableUtils.tintDrawable(getDivider(), dividerResource);
        }

        // Runs every time, passing the resolved background id, which is 0 when neither source gave
        // one.
        DrawableUtils.tintDrawable(getBackground(), backgroundResource);
    }

}
