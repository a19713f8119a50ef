/*
 * Switches a toolbar search box between a collapsed bar and an expanded search field with its back
 * arrow, and fades the whole box in and out. expanded and fadedOut are set as soon as a method
 * starts its animation, so the getters report the requested state rather than what is on screen
 * mid-animation. The back arrow only forwards taps to the listener; collapsing is left to the
 * caller.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.Interpolators;
import valnorel.UiUtils;

/**
 * The main screen's search box in the toolbar. Collapsed it shows only its collapsed bar
 * (action_bar_top_collapsed_id), a tap target that starts a search; expanded it shows the search
 * field (search_view_id) and a back arrow (search_back_button_id) that reports to the listener.
 * The whole box can also fade out and in with the toolbar.
 */
public class SearchEditTextLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    public interface OnBackButtonClickedListener {
        void onBackButtonClicked();
    }

    public View collapsedView;
    public View searchView;
    public View backButton;
    public boolean expanded = false;
    public boolean fadedOut = false;
    public OnBackButtonClickedListener onBackButtonClickedListener;

    public SearchEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be found among this layout's inflated children, since the back button
        // is used straight away and the others in the first showExpandedViews call.
        collapsedView = findViewById(R.id.action_bar_top_collapsed_id);
        searchView = findViewById(R.id.search_view_id);
        backButton = findViewById(R.id.search_back_button_id);
        backButton.setOnClickListener(v -> {
            if (onBackButtonClickedListener != null) {
                onBackButtonClickedListener.onBackButtonClicked();
            }
        });
        // Inflation leaves the box collapsed, with the field and arrow gone; the collapsed bar
        // keeps its inflated visibility.
        showExpandedViews(false);
    }

    public void setOnBackButtonClickedListener(OnBackButtonClickedListener listener) {
        this.onBackButtonClickedListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isFadedOut() {
        return fadedOut;
    }

    public final void showExpandedViews(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        searchView.setVisibility(visibility);
        backButton.setVisibility(visibility);
    }

    /**
     * Shows the search field in place of the collapsed bar; with requestFocus the field takes the
     * focus and the keyboard opens.
     */
    public void expand(boolean animate, boolean requestFocus) {
        showExpandedViews(true);
        if (animate) {
            // The views are made visible first so the cross fade has something to show; only the
            // non-animated branch hides the collapsed bar itself.
            Interpolators.crossFade(searchView, collapsedView, ANIMATION_DURATION);
        } else {
            collapsedView.setVisibility(View.GONE);
        }
        expanded = true;

        // Focus comes first so the keyboard opens for the search field.
        if (requestFocus) {
            searchView.requestFocus();
            UiUtils.showSoftInput(searchView);
        }
    }

    /**
     * Shows the collapsed bar again and closes the keyboard. The typed text is left to the owner.
     */
    public void collapse(boolean animate) {
        if (animate) {
            Interpolators.crossFade(collapsedView, searchView, ANIMATION_DURATION);
            // The arrow is hidden at once while the field fades, so it cannot be tapped during the
            // animation.
            backButton.setVisibility(View.GONE);
        } else {
            showExpandedViews(false);
            collapsedView.setVisibility(View.VISIBLE);
            // Alpha is set along with visibility, since a view that is VISIBLE with a lower alpha
            // would still look faded.
            collapsedView.setAlpha(1);
        }
        expanded = false;
        // The keyboard is closed in both branches, even when it was never open.
        UiUtils.hideSoftInput(searchView);
    }

    public void fadeOut(Interpolators.AnimationCallback callback) {
        Interpolators.animateFadeOut(this, ANIMATION_DURATION, callback);
        // The flag turns true at once, before the fade ends; a caller that needs the end uses the
        // callback.
        fadedOut = true;
    }

    public void fadeIn() {
        Interpolators.animateFadeIn(this, ANIMATION_DURATION, 0, null);
        fadedOut = false;
    }

    /**
     * Unlike fadeOut and fadeIn, this changes alpha, visibility and the flag at once, with no
     * animation.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setAlpha(1);
            setVisibility(View.VISIBLE);
            fadedOut = false;
        } else {
            setAlpha(0);
            setVisibility(View.GONE);
            fadedOut = true;
        }
    }
}
