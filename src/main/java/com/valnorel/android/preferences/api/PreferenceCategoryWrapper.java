/*
 * Preference category header that uses the preference_category_wrapper layout and tints its bottom
 * divider on every bind.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.DrawableUtils;

public class PreferenceCategoryWrapper extends PreferenceCategory {
    public PreferenceCategoryWrapper(Context context) {
        super(context);

        initialize();
    }

    public PreferenceCategoryWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public PreferenceCategoryWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * Called from every constructor; the layout it sets must contain bottom_category_divider,
     * which onBindViewHolder looks up without a null check.
     */
    public final void initialize() {
        setLayoutResource(R.layout.preference_category_wrapper);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The divider is tinted on each bind, before super fills in the category title.
        DrawableUtils.tintDrawable(holder.findViewById(R.id.bottom_category_divider).getBackground(),
                R.drawable.preference_list_divider);
        super.onBindViewHolder(holder);
    }
}
