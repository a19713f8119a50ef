/*
 * Records the text size the view starts with and reads an optional maximum size from its styled
 * attributes, then passes both to ViewFinder.resizeText each time the view's bounds or its text
 * change.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valnorel.android.util.themeframework.customviews.CustomTextView;

import valnorel.ViewFinder;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * {@link android.widget.TextView TextView} that resizes its text whenever its size or its text changes.
 */
public class ResizingTextTextView extends CustomTextView {
    public final int initialTextSize;
    public final int maxTextSize;

    public ResizingTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once in the constructor, before any resize call, so each later resize starts from
        // the size set in XML or the theme rather than from the size the view has at that moment.
        this.initialTextSize = (int) getTextSize();
        TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.ResizingTextTextView);
        // Index 0 of the ResizingTextTextView styleable; when the attribute is missing, the
        // maximum falls back to the initial size, so a 16px text size with no maximum gives
        // maxTextSize 16.
        this.maxTextSize = (int) appearance.getDimension(0, this.initialTextSize);
        appearance.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int prevW, int prevH) {
        super.onSizeChanged(w, h, prevW, prevH);
        ViewFinder.resizeText(this, this.initialTextSize, this.maxTextSize);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        ViewFinder.resizeText(this, this.initialTextSize, this.maxTextSize);
    }
}
