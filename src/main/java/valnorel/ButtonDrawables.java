/*
 * Builds themed button backgrounds. Each add*State method loads a drawable resource, tints it
 * through DrawableUtils and adds it to a StateListDrawable under a state set. For the checked and
 * unchecked entries it first recolors the bottom layer from ColorResources2. The two create
 * methods build such lists in a fixed order and, on Lollipop and later, wrap them in a
 * RippleDrawable using the in-call accent color. tintLayerIcon separately retints one layer of a
 * view's existing layered background.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valnorel.android.zoiperbeta.app.R;

public final class ButtonDrawables {

    /**
     * The view's background must be a LayerDrawable with a layer under the given id. That layer is
     * wrapped for tinting and set back under the same id, so the background draws the tinted copy
     * with the selectable icon tint list.
     */
    public static void tintLayerIcon(Context context, View target, int layer){

        LayerDrawable background =(LayerDrawable)target.getBackground();

        Drawable icon = background.findDrawableByLayerId(layer);
        icon = DrawableCompat.wrap(icon);

        DrawableCompat.setTintList(icon, ColorResources2.getInstance().getColorStateList(R.color.selectable_icon_tint));

        background.setDrawableByLayerId(layer, icon);

    }


    @TargetApi(21)
    public static Drawable createSelectorDrawable(Context context) {
        ColorStateList rippleColor =
                ColorStateList.valueOf(ColorResources2.getInstance().getColor(R.color.incall_accent_color));


        StateListDrawable stateListDrawable = new StateListDrawable();

        // A StateListDrawable uses the first entry whose state set matches, so order matters.
        // Checked plus focused must come before focused and checked alone, and the empty unchecked
        // set, which matches any state, must come last. For example, a checked, focused button
        // hits the first entry and never reaches the plain checked one.
        addCheckedFocusedState(context, stateListDrawable);

        addFocusedState(context, stateListDrawable);

        addCheckedState(context, stateListDrawable);

        addUncheckedState(context, stateListDrawable);

        if (AndroidVersions.isAtLeastLollipop()) {
            return new RippleDrawable(rippleColor, stateListDrawable, null);

        } else {
            // Below Lollipop the plain state list is returned without a ripple.
            return stateListDrawable;
        }
    }

    @TargetApi(21)
    public static Drawable createFocusSelectorDrawable(Context context) {
        ColorStateList rippleColor =
                ColorStateList.valueOf(ColorResources2.getInstance().getColor(R.color.incall_accent_color));


        StateListDrawable stateListDrawable = new StateListDrawable();

        // With no checked entry here, a checked button that is not focused falls through to the
        // unchecked catch-all.
        addFocusedState(context, stateListDrawable);

        addUncheckedState(context, stateListDrawable);

        if (AndroidVersions.isAtLeastLollipop()) {
            return new RippleDrawable(rippleColor, stateListDrawable, null);

        } else {
            return stateListDrawable;
        }
    }

    public static void addFocusedState(Context context, StateListDrawable stateListDrawable) {
        int[] stateSet = new int[] {
                android.R.attr.state_focused,
        };

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_unchecked_focused);
        DrawableUtils.tintDrawable(drawable, R.drawable.btn_unchecked_focused);
        stateListDrawable.addState(stateSet, drawable);
    }

    public static void addCheckedState(Context context, StateListDrawable stateListDrawable) {
        int[] stateSet = new int[] {
                android.R.attr.state_checked,
        };



        // The cast and getDrawable(0) require btn_checked to be a layer list whose bottom layer is
        // a GradientDrawable; its fill is then replaced with the checked color.
        LayerDrawable check = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.btn_checked);
        DrawableUtils.tintDrawable(check, R.drawable.btn_checked);
        GradientDrawable background = ((GradientDrawable)check.getDrawable(0));
        background.setColor(ColorResources2.getInstance().getColor(R.color.button_checked_color));

        stateListDrawable.addState(stateSet, check);
    }

    public static void addUncheckedState(Context context, StateListDrawable stateListDrawable) {
        // An empty state set matches every state, which makes this the fallback entry, so it has
        // to be added after all the other states.
        int[] stateSet = {};
        LayerDrawable uncheck = (LayerDrawable)ContextCompat.getDrawable(context, R.drawable.btn_unchecked);
        DrawableUtils.tintDrawable(uncheck, R.drawable.btn_unchecked);
        GradientDrawable background = ((GradientDrawable)uncheck.getDrawable(0));
        background.setColor(ColorResources2.getInstance().getColor(R.color.incall_background_color));

        stateListDrawable.addState(stateSet, uncheck);
    }

    public static void addCheckedFocusedState(Context context, StateListDrawable stateListDrawable) {
        int[] stateSet = new int[] {
                android.R.attr.state_checked,
                android.R.attr.state_focused,
        };

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_checked_focused);
        DrawableUtils.tintDrawable(drawable, R.drawable.btn_checked_focused);
        stateListDrawable.addState(stateSet, drawable);
    }
}
