/*
 * An EditText whose text size is recalculated by ViewFinder.resizeText whenever its size or
 * content changes. The bounds are the size it was created with and a minimum taken from the styled
 * attributes.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valnorel.android.util.themeframework.customviews.CustomEditText;

import valnorel.ViewFinder;
import com.valnorel.android.zoiperbeta.app.R;

public class ResizingTextEditText extends CustomEditText {

    public final int initialTextSize;
    public final int minTextSize;

    public ResizingTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The size is read before the attributes are, so it can serve as the fallback minimum. The
        // cast truncates the pixel value.
        initialTextSize = (int) getTextSize();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ResizingTextEditText);
        // This reads index 0 of the styleable. If the attribute is absent, minTextSize equals
        // initialTextSize.
        minTextSize = (int) array.getDimension(0, initialTextSize);
        // Recycling comes after the read, because the array must not be used once it has been
        // recycled.
        array.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewFinder.resizeText(this, initialTextSize, minTextSize);
    }

    @Override
    public void onTextChanged(final CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        // Both bounds are final, so each resize starts from the same range whatever the current
        // text size is.
        ViewFinder.resizeText(this, initialTextSize, minTextSize);
    }
}
