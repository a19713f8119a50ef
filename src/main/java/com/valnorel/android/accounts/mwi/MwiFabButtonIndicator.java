/*
 * A text-view badge that shows the total new-message count. It updates when totals arrive through
 * onChange or when the selected tab changes. Both paths go through valuesChanged, which shows the
 * count only on tabs 0 and 1 and only when the count is above zero; otherwise it hides the view
 * with GONE.
 */
package com.valnorel.android.accounts.mwi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valnorel.android.util.themeframework.customviews.CustomTextView;

public class MwiFabButtonIndicator extends CustomTextView implements MwiAllMessagesInfoListener {
    public MwiAllMessagesInfo info;
    public int currentTab = 0;

    public MwiFabButtonIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onChange(MwiAllMessagesInfo allMessagesInfo) {
        // Null totals are ignored, so the badge keeps showing the last totals it received.
        if (allMessagesInfo == null) return;
        this.info = allMessagesInfo;
        valuesChanged();
    }

    /**
     * Any tab index is stored. Values other than 0 or 1 hide the badge until tab 0 or 1 is
     * selected again.
     */
    public void onTabSelected(int tab) {
        currentTab = tab;
        valuesChanged();
    }

    public final void valuesChanged() {
        if (shouldShowIndicator()) {
            showIndicator();
        } else {
            setVisibility(View.GONE);
        }
    }

    public final boolean shouldShowIndicator() {
        return isIndicatedTab() &&
                info != null &&
                info.getNewMsg() > 0;
    }

    // The indicator is shown only on the first two tabs
    public final boolean isIndicatedTab() {
        return currentTab == 0 ||
                currentTab == 1;
    }

    public final void showIndicator() {
        // For example, 3 new messages set the text "3". info is non-null here because
        // shouldShowIndicator checked it first.
        setText(String.valueOf(info.getNewMsg()));
        setVisibility(View.VISIBLE);
    }
}
