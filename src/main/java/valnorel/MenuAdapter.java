/*
 * Adapts a list of call button views into overflow menu rows. Each row is a TextView showing the
 * button's content description, its drawable as a left icon, and its enabled state. The layout
 * resource must inflate to a TextView, because rows are cast without a check.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the in-call overflow menu, one for each call button moved there: the button's
 * description with its icon in front, drawn enabled or disabled as the button is.
 */
public class MenuAdapter extends ArrayAdapter<View> {

    public final int layoutRes;

    public MenuAdapter(Context context, int layoutRes, List<View> buttonViews) {
        super(context, layoutRes, buttonViews);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; text, icon and enabled state are all set below, so
        // nothing from the previous button stays.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false));
        View button = getItem(position);
        row.setText(button.getContentDescription());
        Drawable icon = null;
        if (button instanceof ImageView) {
            Drawable drawable = ((ImageView) button).getDrawable();
            if (drawable != null && drawable.getConstantState() != null) {
                // Builds a new, mutated drawable from the constant state, so the row's icon does
                // not share state with the button's own. A drawable without a constant state gives
                // no icon.
                icon = drawable.getConstantState().newDrawable().mutate();
            }
        }
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        row.setEnabled(button.isEnabled());
        return row;
    }

}
