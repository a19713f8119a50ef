/*
 * Static helpers for the app's preference look. They style a row's title and summary text, build a
 * cancel button that dismisses a ThemedDialog, and set a preference ListView's background, tinted
 * divider and padding. Colours come from the ColorResources2 singleton and sizes from dimension
 * resources.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.R;

public final class PreferenceStyles {

    public static void applyPreferenceStyle(View view, Resources res) {
        // Each text view is looked up by the platform id first and then by the app's own id, so
        // rows inflated from either kind of layout get styled; the row must contain a title and a
        // summary under one of the two ids.
        TextView textView1 = (TextView) view.findViewById(android.R.id.title);
        if (textView1 == null) {
            textView1 = (TextView) view.findViewById(R.id.title);
        }
        TextView textView2 = (TextView) view.findViewById(android.R.id.summary);
        if (textView2 == null) {
            textView2 = (TextView) view.findViewById(com.valnorel.android.zoiperbeta.app.R.id.summary);
        }

        // setTextColor runs after setTextAppearance because the appearance style can carry its own
        // colour; the later call replaces it with the themed colour state list.
        textView1.setTextAppearance(view.getContext(), com.valnorel.android.zoiperbeta.app.R.style.PreferenceTitleText);
        textView1.setTextColor(ColorResources2.getInstance().getColorStateList(com.valnorel.android.zoiperbeta.app.R.color.preference_texts));

        textView2.setTextAppearance(view.getContext(), com.valnorel.android.zoiperbeta.app.R.style.PreferenceSummaryText);
        textView2.setTextColor(ColorResources2.getInstance().getColorStateList(com.valnorel.android.zoiperbeta.app.R.color.preference_texts));
        textView2.setMaxLines(8);
    }

    public static ThemedDialog.DialogButton createCancelButton(Context context) {
        String name = context.getString(com.valnorel.android.zoiperbeta.app.R.string.button_cancel);
        // Both the name and the action are non-null here, so the DialogButton constructor check
        // passes; a click dismisses whichever dialog the button is bound to.
        return new ThemedDialog.DialogButton(name, new ThemedDialog.DismissAction());
    }

    public static void styleListView(Context context, ListView listView) {

        int padding_left, padding_right,
                padding_top, padding_bottom;

        // getDimension returns pixels as a float, and the cast truncates it, so 12.7px becomes 12.
        padding_left = (int) context.getResources().getDimension(com.valnorel.android.zoiperbeta.app.R.dimen.preference_listview_padding_left);
        padding_right = (int) context.getResources().getDimension(com.valnorel.android.zoiperbeta.app.R.dimen.preference_listview_padding_right);
        padding_top = (int) context.getResources().getDimension(com.valnorel.android.zoiperbeta.app.R.dimen.preference_listview_padding_top);
        padding_bottom = (int) context.getResources().getDimension(com.valnorel.android.zoiperbeta.app.R.dimen.preference_listview_padding_bottom);

        listView.setBackgroundColor(ColorResources2.getInstance().getColor(com.valnorel.android.zoiperbeta.app.R.color.preference_background));
        Drawable divider = ContextCompat.getDrawable(context, com.valnorel.android.zoiperbeta.app.R.drawable.preference_list_divider);
        // Apply the theme to the divider drawable
        DrawableUtils.tintDrawable(divider, com.valnorel.android.zoiperbeta.app.R.drawable.preference_list_divider);
        listView.setDivider(divider);
        // The height is set after setDivider because ListView.setDivider resets the height to the
        // drawable's intrinsic height; swapping the two calls would lose the dimension resource.
        listView.setDividerHeight((int) context.getResources().getDimension(com.valnorel.android.zoiperbeta.app.R.dimen.preference_list_divider_height));
        listView.setPadding(padding_left, padding_top,
                padding_right, padding_bottom);
    }

}
