/*
 * Dial pad label that sizes itself to the tight pixel bounds of its text in Roboto Light, rather
 * than to font line metrics. It draws the text shifted so those bounds start at the view's origin.
 */
package com.valnorel.android.dialpad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.util.themeframework.customviews.CustomTextView;

import valnorel.FontLoader;

public class DialpadTextView extends CustomTextView {

    public String measuredText;
    public Rect textBounds = new Rect();

    public DialpadTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyRobotoLightFont();
    }

    public void applyRobotoLightFont() {
        setTypeface(FontLoader.load(getContext(), "fonts/Roboto-Light.ttf"));
    }

    /**
     * Skips normal TextView drawing and draws the text stored by onMeasure, offset by its bounds,
     * e.g. a bounds top of -30 puts the baseline at y=30.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(final Canvas canvas) {
        final Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        canvas.drawText(measuredText, -textBounds.left, -textBounds.top, paint);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredText = getText().toString();
        getPaint().getTextBounds(measuredText, 0, measuredText.length(), textBounds);
        // resolveSize fits the tight text bounds into the parent's constraints, e.g. a 40 px wide
        // glyph under an AT_MOST 100 spec measures 40.
        final int width = View.resolveSize(textBounds.width(), widthMeasureSpec);
        final int height = View.resolveSize(textBounds.height(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
