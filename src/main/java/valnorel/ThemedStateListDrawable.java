/*
 * A StateListDrawable tints the child currently shown with a MULTIPLY filter, taking the colour
 * that the tint gives for the current state. The tint is applied as a side effect of each getState
 * call, so the colour updates only when something queries the state. A null tint makes this a
 * plain state list.
 */
package valnorel;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

public class ThemedStateListDrawable extends StateListDrawable {

    public ColorStateList tint;

    public ThemedStateListDrawable(ColorStateList tint) {
        super();
        this.tint = tint;
    }

    @NonNull
    @Override
    public int[] getState() {
        if (tint != null) {
            // States that have no matching row in the tint fall back to transparent.
            int color = tint.getColorForState(super.getState(), Color.TRANSPARENT);
            if (getCurrent() != null) {
                getCurrent().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
        return super.getState();
    }
}
