/*
 * Static view helpers with no shared state; each one takes the views and resources it works on.
 * The four background methods all end in setBackground. The floating action button helpers read
 * the same width dimension, so the outline and the list padding follow one size. resizeText must
 * run after layout, because it needs the view's measured width.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * View helpers shared by the screens: typed view lookup, drawable backgrounds, text fitting and
 * the floating action button's outline and list padding.
 */
public final class ViewFinder
{
    private ViewFinder()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id)
    {
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned, and a missing id gives null.
        return (T) root.findViewById(id);
    }

    /**
     * The preference wrappers draw their own row background and dividers (see
     * PreferenceCategoryWrapper), so the list's default dividers are turned off around the row.
     */
    public static void prepare(PreferenceViewHolder holder)
    {
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
    }

    /**
     * Sets the drawable resource (a ripple on Lollipop and later) as the view's background.
     */
    public static void setBackground(Context context, View view, int drawableRes)
    {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    public static void setBackgroundDrawable(Context context, View view, int drawableRes)
    {
        setBackground(context, view, drawableRes);
    }

    public static void setRippleBackground(Context context, View view, int drawableRes)
    {
        setBackground(context, view, drawableRes);
    }

    public static void applyRippleBackground(Context context, View view, int drawableRes)
    {
        setBackground(context, view, drawableRes);
    }

    /**
     * Fits the text to the view's width: starts from the original size and shrinks it in
     * proportion when the text is too wide, but never below the limit size. Sizes are in pixels.
     */
    public static void resizeText(TextView textView, int originalTextSize, int limitTextSize)
    {
        Paint paint = textView.getPaint();
        int width = textView.getWidth();
        // Before layout the width is 0, and the text size is left as it is.
        if (width == 0) {
            return;
        }
        // Setting the size first also sets the paint's size, so measureText measures at the
        // original size and not at an earlier shrunk size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        float textWidth = paint.measureText(textView.getText().toString());
        if (textWidth <= 0) {
            return;
        }
        // Example: a width of 300 px, an original size of 40 px and text 400 px wide give ratio
        // 0.75 and a size of 30 px. With a limit of 32 the size is 32 px, and the text can still
        // be wider than the view.
        float ratio = width / textWidth;
        if (ratio <= 1.0f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Math.max(limitTextSize, originalTextSize * ratio));
        }
    }

    /**
     * Gives the floating action button a round outline, so it casts a round shadow and clips its
     * ripple to the circle.
     */
    public static void setupFab(View view, Resources resources)
    {
        final int size = resources.getDimensionPixelSize(R.dimen.floating_action_button_width);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Before layout the view has no size, so the dimension is used for both sides.
                int w = v.getWidth() > 0 ? v.getWidth() : size;
                int h = v.getHeight() > 0 ? v.getHeight() : size;
                outline.setOval(0, 0, w, h);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Pads the list's bottom by the floating action button's size and margin, so the button does
     * not cover the last row or the footer.
     */
    public static void refreshFooter(ListView listView, Resources resources)
    {
        int fabSpace = resources.getDimensionPixelSize(R.dimen.floating_action_button_width)
                + resources.getDimensionPixelOffset(R.dimen.floating_action_button_margin_right);
        // Start, top and end padding are kept; only the bottom padding is replaced.
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                listView.getPaddingEnd(), fabSpace);
        // Without clipping to padding the rows scroll through the padded area, and the last row
        // can be scrolled above the button.
        listView.setClipToPadding(false);
    }
}
