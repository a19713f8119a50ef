/*
 * Builds a view's bounds in screen coordinates: the top-left corner comes from
 * getLocationOnScreen, and right and bottom add the view's current width and height.
 */
package valnorel;

import android.graphics.Rect;
import android.view.View;

public class ViewRects {
    public static Rect getScreenRect(View v) {
        View view = v;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        android.graphics.Rect r = new Rect();
        r.left = location[0];
        r.top = location[1];
        // Example: a 200 by 50 view at (40, 100) gives left 40, top 100, right 240, bottom 150.
        r.right = r.left + view.getWidth();
        r.bottom = r.top + view.getHeight();
        return r;
    }
}
