/*
 * Holds a place in layout without painting anything. It measures itself from its suggested minimum
 * sizes within the parent's constraints, and draw does nothing. A view inflated as VISIBLE is
 * switched to INVISIBLE, which keeps its space in the layout.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/** A view that draws nothing and turns itself invisible when created visible. */
public final class Space extends View {
    /**
     * EXACTLY takes the spec size, AT_MOST caps the suggested size at the spec size, and
     * UNSPECIFIED keeps the suggested size; for example, size 0 with AT_MOST 300 gives 0, and with
     * EXACTLY 300 gives 300.
     */
    public static int getDefaultSize2(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only VISIBLE is changed, so a view declared GONE stays GONE and takes no space.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Left empty so that neither a background nor any content is drawn.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
    }
}
