/*
 * Builds configuration menu rows from maps that hold a title under configTextItemId, a drawable
 * resource id as a decimal string under configImageItemId, and a position code under configIndex.
 * getView inflates or reuses a row and caches its views in a ViewHolder tag, and bindView then
 * fills in the text, description, colors and icon. The badge image is first hidden and then passed
 * through three rules in order: code 2 follows RestrictionPolicy, code 0 follows onboarding, and
 * advertise mode, when on, has the last word.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valnorel.android.util.themeframework.customviews.TintableImageView;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter with the items of the configuration menu list.
 */
public class ConfigListAdapter extends ArrayAdapter<Map<String, String>> {

    public Activity activity;

    public ConfigListAdapter(@NonNull Activity activity, @LayoutRes int resource, @NonNull List<Map<String, String>> data) {
        super(activity, resource, data);
        this.activity = activity;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
            view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.config_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            // The holder is kept as the view's tag, so a recycled row reuses its lookups instead
            // of calling findViewById again.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);
        return view;
    }

    public final void bindView(ViewHolder viewHolder, int position) {
        // Items must be HashMap instances, because any other Map implementation fails this cast
        // with ClassCastException.
        HashMap<String, String> data = (HashMap<String, String>) getItem(position);
        String text = data.get("configTextItemId");
        ViewHolder.getTextView(viewHolder).setText(text);

        // The row's content description is the nav-drawer button string with the title formatted
        // into it, so a screen reader announces the item's name.
        String contentDescription = String.format(ViewHolder.getRootView(viewHolder).getResources().getString(R.string.content_description_nav_drawer_button), text);
        ViewHolder.getRootView(viewHolder).setContentDescription(contentDescription);

        // The child views are made non-focusable so that focus stays on the row itself, which
        // carries the description.
        ViewHolder.getAdvertiseView(viewHolder).setFocusable(false);
        ViewHolder.getIconView(viewHolder).setFocusable(false);
        ViewHolder.getTextView(viewHolder).setFocusable(false);

        // A missing or non-numeric value here or under configIndex throws NumberFormatException,
        // since parseInt rejects null.
        int imageResourceId = Integer.parseInt(data.get("configImageItemId"));
        Drawable icon = ContextCompat.getDrawable(activity, imageResourceId);

        int i = Integer.parseInt(data.get("configIndex"));

        // Code 3 gets the premium text and icon colors, and every other code gets the standard
        // ones. The icon view must be a TintableImageView for either cast to succeed.
        if(i == 3) {
            ViewHolder.getTextView(viewHolder).setTextColor(ColorResources2.getInstance()
                                                            .getColorStateList(R.color.config_premium_features_text_color));
            ((TintableImageView) ViewHolder.getIconView(viewHolder)).setColorStateList(ColorResources2.getInstance()
                                                                                       .getColorStateList(R.color.config_premium_features_icon_color));
        } else {

            ViewHolder.getTextView(viewHolder).setTextColor(ContextCompat.getColor(activity, R.color.config_list_item_title));
            ((TintableImageView) ViewHolder.getIconView(viewHolder)).setColorStateList(ColorResources2.getInstance().getColorStateList(R.color.config_icon_color));
        }

        // Hiding the badge first clears one left visible by a recycled row. The later steps can
        // show it again, and the advertise step runs last. For example, a code 0 row with
        // onboarding unfinished shows the badge, but in advertise mode it loses the badge again if
        // its title is not in advertised_features.
        ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.GONE);
        updateIndex2Visibility(i, viewHolder);
        updateIndex0Visibility(i, viewHolder);
        updateAdvertiseBadge(data, viewHolder);

        ViewHolder.getIconView(viewHolder).setImageDrawable(icon);
    }

    /**
     * Acts only for code 2, so other rows keep the visibility set earlier.
     */
    public final void updateIndex2Visibility(int i, ViewHolder viewHolder) {
        if(i == 2) {
            // Two hours after start without full push, the warning types are marked unseen once;
            // the badge shows while any type is still unseen in the warnings screen.
            if(RestrictionPolicy.shouldPromptAfterTwoHours(activity)) {
                RestrictionPolicy.initialize();
            }
            if (!RestrictionPolicy.hasNoSuppressed()) {
                ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only for code 0, leaving other rows alone.
     */
    public final void updateIndex0Visibility(int i, ViewHolder viewHolder) {
        if(i == 0) {
            // The Settings item carries the badge until the first-run setup has been completed.
            if(!new Onboarding().isCompleted(activity)) {
                ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Outside advertise mode this returns at once and keeps the earlier result. Otherwise the
     * title is matched exactly, by equals, against the advertised_features string array.
     */
    public final void updateAdvertiseBadge(HashMap<String, String> data, ViewHolder viewHolder) {
		/* Advertise menu items */
        if(!AdvertiseHelper.isAdvertiseMode()) {
            return;
        }
        String menuItemTitle = data.get("configTextItemId");
        List<String> advertisedFeatures = Arrays.asList(getContext().getResources().getStringArray(R.array.advertised_features));

        if(advertisedFeatures.contains(menuItemTitle)) {
            ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getAdvertiseView(viewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four views found once per inflated row. The static getters only return the fields.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView textView;
        public ImageView advertiseView;

        public ViewHolder(View view) {
            rootView = view;
            iconView = (ImageView) view.findViewById(R.id.config_image_item_id);
            textView = (TextView) view.findViewById(R.id.config_text_item_id);
            advertiseView = (ImageView) view.findViewById(R.id.advertise);
        }

        public static ImageView getAdvertiseView(final ViewHolder holder) {
            return holder.advertiseView;
        }

        public static ImageView getIconView(final ViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTextView(final ViewHolder holder) {
            return holder.textView;
        }

        public static View getRootView(final ViewHolder holder) {
            return holder.rootView;
        }
    }
}
