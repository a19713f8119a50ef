/*
 * A horizontal container of tab views that paints a coloured underline under the selected tab.
 * ViewPagerTabs adds the tab views and calls setScrollPosition while the pager scrolls. onDraw
 * then places the underline under the child at selectedPosition and slides it toward the next
 * child in proportion to selectionOffset.
 */
package com.valnorel.android.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;

public class ViewPagerTabStrip extends CustomLinearLayout {

    /**
     * Underline thickness in pixels, read from the tab_selected_underline_height dimension.
     */
    public int underlineHeight;
    public final Paint selectionPaint;

    public int selectedPosition;
    public float selectionOffset;

    public ViewPagerTabStrip(final Context context) {
        this(context, null);
    }

    public ViewPagerTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();

        this.underlineHeight = resources.getDimensionPixelSize(R.dimen.tab_selected_underline_height);

        final int underlineColor = ColorResources2.getInstance().getColor(R.color.tab_selected_underline_color);
        final int backgroundColorResource = ColorResources2.getInstance().getColor(R.color.toolbar_background_color);

        selectionPaint = new Paint();
        selectionPaint.setColor(underlineColor);


        setBackgroundColor(backgroundColorResource);
        // onDraw runs only when willNotDraw is false; without this call the underline would not be
        // painted.
        setWillNotDraw(false);
    }

    public void setScrollPosition(final int position, final float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        // invalidate schedules a redraw, so the underline follows every scroll callback.
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            // selectedPosition must be a valid child index; ViewPagerTabs checks the range before
            // it calls setScrollPosition.
            final View childView = getChildAt(selectedPosition);
            int left = childView.getLeft();
            int right = childView.getRight();
            final boolean hasNextTab = selectedPosition < (getChildCount() - 1);
            // On the last tab there is no next child, so the underline stays under the current tab
            // even if the offset is positive.
            if (selectionOffset > 0f && hasNextTab) {
                final View nextChildView = getChildAt(selectedPosition + 1);
                final int nextChildLeft = nextChildView.getLeft();
                final int nextChildRight = nextChildView.getRight();
                // Linear blend: with offset 0.25, current edges 0..100 and next edges 100..200,
                // left = 0.25*100 + 0.75*0 = 25 and right = 0.25*200 + 0.75*100 = 125.
                left = (int) (selectionOffset * nextChildLeft + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextChildRight + (1.0f - selectionOffset) * right);
            }
            final int bottom = getHeight();
            // The bar runs along the bottom edge, from getHeight() - underlineHeight down to
            // getHeight().
            canvas.drawRect(left, bottom - underlineHeight, right, bottom, selectionPaint);
        }
    }
}
