/*
 * Recolours app drawables to the current theme, choosing colours from the ColorResources2
 * singleton by the drawable's resource id. tintDrawable casts each known id to the structure it
 * expects (gradient, layer, ripple, rotate or state list), so a drawable passed with a
 * non-matching id throws ClassCastException. For state lists it pulls the children from the
 * constant state and passes them with a colour array to setDrawableColors or setDrawableStrokes,
 * which pair child i with colour i. Ids with no case are left unchanged.
 */
package valnorel;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.valnorel.android.zoiperbeta.app.R;

public class DrawableUtils {

    /**
     * The switch has no default branch, so an unlisted id is a no-op rather than an error.
     */
    public static void tintDrawable(Drawable drawable, int idRes) {
        ThemeManager tm = ColorResources2.getInstance();
        switch (idRes) {
            case R.drawable.floating_action_button_background:
                ((GradientDrawable) drawable).setColor(tm.getColor(R.color.accent));
                break;
            case R.drawable.ic_tab_recents:
            case R.drawable.ic_tab_contacts:
            case R.drawable.ic_tab_favorites:
            case R.drawable.ic_tab_conversation:
            case R.drawable.ic_voicemail:
                // Colours are assigned by the order of children in the state list: the first child
                // gets primary_light, and the second and third get reverse_primary_light.
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.primary_light), tm.getColor(R.color.reverse_primary_light), tm.getColor(R.color.reverse_primary_light)});
                break;
            case R.drawable.ic_action_bar_bottom_dialer:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.primary_light), tm.getColor(R.color.reverse_primary_light)});
                break;
            case R.drawable.conversation_recipient_chip_background:
                ((GradientDrawable) drawable).setColor(tm.getColor(R.color.primary_light));
                break;
            case R.drawable.background_with_pressed_state:
            case R.drawable.background_viewpager_list_item_with_pressed_state:
            case R.drawable.background_preference_with_pressed_state:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.primary_light), tm.getColor(R.color.primary_background)});
                break;
            case R.drawable.nav_drawer_item_background_on_pressed_state:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.primary_light), tm.getColor(R.color.transparent)});
                break;
            case R.drawable.dialpad_key_background:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.dialpad_key_background_onpressedstate), tm.getColor(R.color.primary_light)});
                break;
            case R.drawable.edit_text_states:
                // Layer 0 of this drawable is a state list; its gradient children get 3-pixel
                // strokes coloured focused, default and disabled, in child order.
                setDrawableStrokes(getStateChildren((StateListDrawable) ((LayerDrawable)drawable).getDrawable(0)), new int[]{tm.getColor(R.color.edit_text_state_focused_color), tm.getColor(R.color.edit_text_state_default_color), tm.getColor(R.color.disabled_edit_text)}, 3);
                break;
            case R.drawable.btn_checked:
                ((LayerDrawable)drawable).getDrawable(0).setColorFilter(tm.getColor(R.color.button_checked_color), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.btn_checked_focused:
                LayerDrawable checkedFocusedDrawable = (LayerDrawable)drawable;
                checkedFocusedDrawable.getDrawable(0).setColorFilter(tm.getColor(R.color.button_checked_color), PorterDuff.Mode.MULTIPLY);
                checkedFocusedDrawable.getDrawable(1).setColorFilter(tm.getColor(R.color.focus_color), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.btn_unchecked:
                ((LayerDrawable)drawable).getDrawable(0).setColorFilter(tm.getColor(R.color.incall_background_color), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.btn_unchecked_focused:
                LayerDrawable uncheckedFocusedDrawable = (LayerDrawable)drawable;
                uncheckedFocusedDrawable.getDrawable(0).setColorFilter(tm.getColor(R.color.incall_background_color), PorterDuff.Mode.MULTIPLY);
                uncheckedFocusedDrawable.getDrawable(1).setColorFilter(tm.getColor(R.color.focus_color), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.group_indicator_arrow:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.reverse_primary_background), tm.getColor(R.color.reverse_primary_background)});
                break;
            case R.drawable.call_list_ripple:
                ((RippleDrawable)drawable).getDrawable(0).setColorFilter(tm.getColor(R.color.primary_background), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.seek_bar:
                // Layer 0 is the track gradient, and layer 1 is a nested layer holding a gradient
                // plus a clip for progress; both gradients get the same colour, and the clip is
                // tinted primary_light.
                LayerDrawable seekBarDrawable = (LayerDrawable)drawable;
                ((GradientDrawable)seekBarDrawable.getDrawable(0)).setColor(tm.getColor(R.color.seek_bar_progress_drawable_color));
                LayerDrawable layerDrawable = (LayerDrawable) seekBarDrawable.getDrawable(1);
                ((GradientDrawable) layerDrawable.getDrawable(0)).setColor(tm.getColor(R.color.seek_bar_progress_drawable_color));
                ((ClipDrawable) layerDrawable.getDrawable(1)).setColorFilter(tm.getColor(R.color.primary_light), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.progress_bar_drawable:
                GradientDrawable innerGradientDrawable = ((GradientDrawable)((RotateDrawable) drawable).getDrawable());
                // RotateDrawable.getDrawable can return null, so the gradient colours are set only
                // when an inner drawable exists.
                if(innerGradientDrawable != null){
                    innerGradientDrawable.setColors(new int[]{tm.getColor(R.color.progress_bar_start_color), tm.getColor(R.color.progress_bar_center_color), tm.getColor(R.color.progress_bar_end_color)});
                }
                break;
            case R.drawable.preference_list_divider:
                int backgroundColor = tm.getColor(R.color.primary_background);
                LayerDrawable dividerLayerDrawable = (LayerDrawable) drawable;
                // Layer 1 is drawn at alpha 130 of 255, roughly 51 percent opacity.
                int alpha = 130;
                dividerLayerDrawable.getDrawable(1).setAlpha(alpha);
                // On a dark background such as black, isLightColor is false, so layer 0 takes
                // reverse_primary_background instead.
                if(!ColorUtils.isLightColor(backgroundColor)){
                    backgroundColor = tm.getColor(R.color.reverse_primary_background);
                }
                dividerLayerDrawable.getDrawable(0).setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.color_picker_item_background_with_pressed_state:
                setDrawableColors(getStateChildren(drawable), new int[]{tm.getColor(R.color.primary_light), tm.getColor(R.color.color_picker_item_background_color)});
                break;
            case 2131231253:
                drawable.setColorFilter(tm.getColor(R.color.accent), PorterDuff.Mode.MULTIPLY);
                break;
            case R.drawable.ic_call_log_delete:
            case android.R.drawable.ic_menu_send:
            case android.R.drawable.ic_menu_delete:
            case R.drawable.ic_menu_delete_conv:
            case R.drawable.ic_menu_delete_contact:
            case R.drawable.ic_menu_conversation_delete:
            case R.drawable.ic_select_menu_delete_contact:
                // This is the last case, so its missing break lets nothing fall through.
                drawable.setColorFilter(tm.getColor(R.color.reverse_primary_light), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Casts to StateListDrawable and returns the container state's children array; null slots in
     * it match no branch in the setters below.
     */
    public static Drawable[] getStateChildren(Drawable drawable) {
        DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) ((StateListDrawable)drawable).getConstantState();
        return state.getChildren();
    }

    /**
     * The index advances for every slot, including unknown types and nulls, so colors must have an
     * entry for each recognised child position or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setDrawableColors(Drawable[] stateChildrens, int[] colors){
        int index = 0;
        for(Drawable currentDrawable : stateChildrens){
            if(currentDrawable instanceof ColorDrawable){
                ((ColorDrawable) currentDrawable).setColor(colors[index]);
            }else if(currentDrawable instanceof BitmapDrawable){
                currentDrawable.setColorFilter(colors[index], PorterDuff.Mode.MULTIPLY);
            }else if(currentDrawable instanceof GradientDrawable){
                ((GradientDrawable) currentDrawable).setColor(colors[index]);
            }else if(currentDrawable instanceof NinePatchDrawable){
                // Nine-patches are tinted through the compat tint API with a single-colour list,
                // not through a colour filter.
                Drawable wrappedDrawable = DrawableCompat.wrap(currentDrawable);
                DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(colors[index]));
            }
            index++;
        }
    }

    /**
     * Only GradientDrawable children get a stroke of borderSize pixels; the other children still
     * use up their colour index.
     */
    public static void setDrawableStrokes(Drawable[] stateChildrens, int[] colors, int borderSize){
        int index = 0;
        for(Drawable currentDrawable : stateChildrens){
            if(currentDrawable instanceof GradientDrawable){
                GradientDrawable gradientDrawable = (GradientDrawable) currentDrawable;
                gradientDrawable.setStroke(borderSize, colors[index]);
            }
            index++;
        }

    }
}
