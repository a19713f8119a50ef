/*
 * Keeps an array of header slots in step with the adapter and paints them over the rows. The list
 * registers itself as its own scroll listener, so every scroll runs updateHeaders. That method
 * resizes the slots, gets and measures each header view, and calls configurePinnedHeader. The
 * adapter answers through setHeaderPinnedAtTop, setFadingHeader and setHeaderInvisible, which only
 * change slot fields, and dispatchDraw then paints the visible slots. A listener set by callers is
 * kept apart and called after the headers are updated.
 */
package com.valnorel.android.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import valnorel.PinnedHeaderListAdapter;

/**
 * A list that draws its adapter's pinned headers (PinnedHeaderListAdapter) over the rows: a
 * partition header that scrolled above the top stays pinned there, and a section header fades
 * out as the last row of its section leaves the top. The adapter decides after every scroll which
 * headers show, through configurePinnedHeader.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * One header: its view, whether it is drawn, where, and how opaque.
     */
    public static final class PinnedHeader {
        /**
         * y is in pixels below the list's top padding and goes negative while a header fades;
         * alpha runs from 0 to 255.
         */
        public View view;
        public boolean visible;
        public int y;
        public int height;
        public int alpha = 255;
    }

    /**
     * Null when the adapter does not implement PinnedHeaderListAdapter, which turns off all header
     * work.
     */
    public PinnedHeaderListAdapter pinnedAdapter;
    public PinnedHeader[] headers = new PinnedHeader[0];
    public OnScrollListener externalScrollListener;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * Calling super here makes this view the list's registered scroll listener; the overridden
     * setOnScrollListener never replaces it.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedHeaderListAdapter ? (PinnedHeaderListAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; onScroll and onScrollStateChanged forward to it, so callers still get
        // scroll events.
        externalScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeaders();
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Makes sure there is one header slot per adapter header, with its view, then lets the
     * adapter place them.
     */
    public final void updateHeaders() {
        if (pinnedAdapter == null) {
            return;
        }
        int count = pinnedAdapter.getHeaderCount();
        // Existing slots are carried over, so header views already made are handed back to the
        // adapter for reuse. Growing adds empty slots, and shrinking drops the last ones.
        if (count != headers.length) {
            PinnedHeader[] resized = new PinnedHeader[count];
            for (int i = 0; i < count; i++) {
                resized[i] = i < headers.length ? headers[i] : new PinnedHeader();
            }
            headers = resized;
        }
        for (int i = 0; i < count; i++) {
            View view = pinnedAdapter.getPinnedHeaderView(i, headers[i].view, this);
            headers[i].view = view;
            if (view != null) {
                // Headers take exactly the list's inner width and whatever height they need. They
                // are laid out at the origin because dispatchDraw moves the canvas instead.
                int widthSpec = MeasureSpec.makeMeasureSpec(
                        getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                headers[i].height = view.getMeasuredHeight();
                view.layout(0, 0, view.getMeasuredWidth(), headers[i].height);
            }
        }
        pinnedAdapter.configurePinnedHeader(this);
        invalidate();
    }

    /**
     * The adapter position at the given height from the top of the list.
     */
    public int getPositionAt(int y) {
        // Probes one pixel inside the left padding; when no row is there, such as in a gap between
        // rows, the first visible position is returned.
        int position = pointToPosition(getPaddingLeft() + 1, y);
        return position == INVALID_POSITION ? getFirstVisiblePosition() : position;
    }

    /**
     * The height of the headers currently pinned at the top.
     */
    public int getTotalTopPinnedHeaderHeight() {
        int total = 0;
        for (PinnedHeader header : headers) {
            // Headers that are moving up or fading are left out, so the sum counts only fully
            // pinned ones.
            if (header.visible && header.y >= 0 && header.alpha == 255) {
                total += header.height;
            }
        }
        return total;
    }

    public void setHeaderPinnedAtTop(int viewIndex, int y) {
        if (viewIndex >= headers.length) {
            return;
        }
        PinnedHeader header = headers[viewIndex];
        header.visible = header.view != null;
        header.y = y;
        header.alpha = 255;
    }

    public void setHeaderInvisible(int viewIndex, boolean animate) {
        if (viewIndex < headers.length) {
            headers[viewIndex].visible = false;
        }
    }

    /**
     * Pins the header at the top; when fade is set, the row at the position is the last of its
     * section and the header moves up and fades with that row's bottom edge.
     */
    public void setFadingHeader(int viewIndex, int position, boolean fade) {
        if (viewIndex >= headers.length) {
            return;
        }
        PinnedHeader header = headers[viewIndex];
        header.visible = header.view != null;
        header.y = 0;
        header.alpha = 255;
        if (fade) {
            // Children are indexed from the first visible position, so a row that is off screen
            // gives null and the header stays fully pinned.
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child != null && header.height > 0) {
                int bottom = child.getBottom() - getPaddingTop();
                // Example: with a 40 px header and the row's bottom 10 px below the top padding, y
                // becomes -30 and alpha 255*10/40 = 63. A bottom at or past 40 keeps the header
                // still and opaque, and Math.max holds alpha at 0 once the bottom is above the
                // top.
                if (bottom < header.height) {
                    header.y = bottom - header.height;
                    header.alpha = Math.max(0, 255 * bottom / header.height);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Headers are painted after the rows so they cover them; each is drawn at its own alpha,
        // and the canvas is restored before the next one.
        super.dispatchDraw(canvas);
        for (PinnedHeader header : headers) {
            if (header.visible && header.view != null) {
                int saveCount = canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop() + header.y);
                header.view.setAlpha(header.alpha / 255f);
                header.view.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
