/*
 * Draws a left-to-right row of icons, one for each call type added, with a fixed margin after
 * each. add and clear keep the measured width and height in step with the icon list, and onMeasure
 * reports those sizes as they are. onDraw walks the list again, placing each icon at its intrinsic
 * size from the top edge. The three tinted drawables are built once per view in CallTypeIcons.
 */
package com.valnorel.android.calllog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.BitmapUtils;

/**
 * A view that draws a horizontal row of call-type icons.
 */
public class CallTypeIconsView extends View {

    /**
     * Call types in the order they were added, which is the drawing order from left to right.
     */
    private final List<Integer> callTypes = new ArrayList<>(3);
    private CallTypeIcons icons;
    private int width;
    private int height;

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icons = new CallTypeIcons(context);
    }

    /**
     * Any type other than incoming or outgoing, missed included, is drawn with the missed icon.
     */
    private Drawable getIconForCallType(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return icons.incomingIcon;
            case CallLog.Calls.OUTGOING_TYPE:
                return icons.outgoingIcon;
            case CallLog.Calls.MISSED_TYPE:
                return icons.missedIcon;
            default:
        }
        return icons.missedIcon;
    }

    public void add(int callType) {
        callTypes.add(callType);

        Drawable drawable = getIconForCallType(callType);
        // Width adds the icon plus one margin for every icon, the last included. For example,
        // three icons 24 px wide with a 4 px margin give 3 × (24 + 4) = 84 px. Height is the
        // tallest icon.
        width += drawable.getIntrinsicWidth() + icons.iconMargin;
        height = Math.max(height, drawable.getIntrinsicHeight());

        invalidate();
    }

    public void clear() {
        callTypes.clear();
        width = 0;
        height = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int count = callTypes.size();

        for (int index = 0; index < count; index++) {
            int callType = callTypes.get(index);
            Drawable drawable = getIconForCallType(callType);

            int right = left + drawable.getIntrinsicWidth();
            // Every icon starts at the top edge; icons shorter than the row are not centred.
            drawable.setBounds(left, 0, right, drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            left = right + icons.iconMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view takes exactly the size accumulated by add.
        setMeasuredDimension(width, height);
    }

    private static class CallTypeIcons {

        private final Drawable incomingIcon;
        private final Drawable outgoingIcon;
        private final Drawable missedIcon;
        private final int iconMargin;

        public CallTypeIcons(Context context) {
            incomingIcon = ContextCompat.getDrawable(context, 2131230970);

            if (incomingIcon != null) {
                incomingIcon.setColorFilter(ContextCompat.getColor(
                        context, R.color.call_log_incoming_call_icon), PorterDuff.Mode.MULTIPLY);
            }

            //Create a rotated instance of the call incoming icon.
            outgoingIcon = BitmapUtils.rotateDrawable(context.getResources(),
                    2131230970, 180.0F);

            outgoingIcon.setColorFilter(ContextCompat.getColor(
                    context, R.color.call_log_outgoing_call_icon), PorterDuff.Mode.MULTIPLY);

            Drawable missedCallDrawable = ContextCompat.getDrawable(context, 2131230970);
            if (missedCallDrawable == null) {
                throw new IllegalArgumentException("Missed call icon is not available");
            }

            // mutate gives this drawable its own state, so the missed colour filter applies only
            // to this instance.
            missedIcon = missedCallDrawable.mutate();
            missedIcon.setColorFilter(ContextCompat.getColor(context, R.color.call_log_missed_call_icon),
                    PorterDuff.Mode.MULTIPLY);

            //Get the spacing between icons.
            iconMargin = context.getResources().getDimensionPixelSize(R.dimen.call_log_icon_margin);
        }
    }
}
