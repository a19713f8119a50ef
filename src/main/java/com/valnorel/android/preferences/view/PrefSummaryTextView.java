/*
 * Text view that sets its own text from its android:text attribute, formatting that string
 * resource with the app name as the first argument. The constructor passes the attribute set to
 * applySummaryAttribute, which looks up the resource id and hands it to setSummary.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rennotia.blueparrottsdk.R;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;

public class PrefSummaryTextView extends CustomTextView {
    
    public PrefSummaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySummaryAttribute(attrs);
    }

    private void setSummary(int resId) {
        Context context = getContext();
        String appName = context.getString(R.string.app_name);
        // A resource such as "Allow %1$s to ..." receives the app name in place of %1$s.
        String value = context.getString(resId, appName);
        setText(value);
    }
    
    public final void applySummaryAttribute(AttributeSet attrs) {
        // A view created without attributes keeps whatever text the base class set.
        if (null == attrs) {
            return;
        }
        int textId = getTextResourceId(attrs);
        setSummary(textId);
    }

    public final int getTextResourceId(AttributeSet attrs) {
        final String ANDROID_URL = "http://schemas.android.com/apk/res/android";
        // Returns 0 when the attribute is absent or is not a resource reference, for example
        // literal text.
        return attrs.getAttributeResourceValue(ANDROID_URL, "text", 0);
    }
}
