/*
 * Maps a point in view coordinates to a character offset in the laid-out text. The point is
 * shifted past the padding, clamped into the content area and offset by the scroll position, then
 * resolved to a line and an offset on that line. Returns -1 while no layout exists.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.util.themeframework.customviews.CustomMultiAutoCompleteTextView;

public class ValnorelMultiAutoCompleteTextView extends CustomMultiAutoCompleteTextView {
	public ValnorelMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int offsetAtPoint(float x, float y) {
		if (getLayout() == null) {
			return -1;
		}
		return offsetOnLineForX(lineForY(y), x);
	}

	public final int offsetOnLineForX(int line, float x) {
		float columnForX = columnForX(x);
		return getLayout().getOffsetForHorizontal(line, columnForX);
	}

	public final int lineForY(float y) {
		float y2 = Math.max(0.0f, y - ((float) getTotalPaddingTop()));
		// A y above the padding clamps to 0, and a large y is capped at height minus bottom
		// padding minus 1 before scrollY is added; for example, with top padding 10, a y of 5
		// gives 0.
		return getLayout().getLineForVertical((int) (((float) getScrollY()) + Math.min(((float) ((getHeight() - getTotalPaddingBottom()) - 1)), y2)));
	}

	public final float columnForX(float x) {
		float x2 = Math.max(0.0f, x - ((float) getTotalPaddingLeft()));
		return ((float) getScrollX()) + Math.min(((float) ((getWidth() - getTotalPaddingRight()) - 1)), x2);
	}
}
