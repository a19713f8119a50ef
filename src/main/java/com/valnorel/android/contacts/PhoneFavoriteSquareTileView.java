/*
 * Keeps the tile square by measuring it with the width's spec in both dimensions; for a width spec
 * of exactly 300 px, the height is also exactly 300 px.
 */
package com.valnorel.android.contacts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A favorite tile that keeps a square shape: its height follows its width.
 */
public class PhoneFavoriteSquareTileView extends PhoneFavoriteTileView {

    public PhoneFavoriteSquareTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
