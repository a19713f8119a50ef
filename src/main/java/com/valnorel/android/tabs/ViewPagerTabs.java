/*
 * A scrollable tab bar kept in step with a ViewPager. setViewPager stores the pager and builds one
 * tab per adapter page inside a single ViewPagerTabStrip. Clicking a tab selects its page, and the
 * page-change callbacks move the strip's underline, mark the selected tab and scroll it toward the
 * centre. Icon tabs at positions 1 and 3 also get a missed-calls badge and a TabUpdater;
 * onPrimaryAction and onSecondaryAction start and stop that updater. Ripple resources apply to
 * every tab, while the text attributes read in the constructor apply only to text tabs.
 */
package com.valnorel.android.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;

import valnorel.AndroidVersions;
import valnorel.CoroutineScopes;
import valnorel.StateListener;
import valnorel.TabPagerAdapter;
import valnorel.TabUpdater;
import valnorel.ColorResources2;
import valnorel.UnreadBadge;
import valnorel.ViewFinder;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 */
public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener, StateListener {

    /**
     * Customize theme using these parameters.
     */
    public final int rippleBackgroundRes;

    /**
     * Ripple colour used only before Lollipop, through MaterialRippleLayout; later versions use
     * rippleBackgroundRes instead.
     */
    public final int rippleColorRes;

    /**
     * Text attributes read from the layout
     */
    public static int[] ATTRS;

    /**
     * Custom attributes
     */
    public final int tabTextSize;
    /**
     * Horizontal padding in pixels, applied on both sides of every tab.
     */
    public final int tabPadding;
    /**
     * Typeface style from android:textStyle; 0 leaves the TextView's typeface unchanged.
     */
    public final int textStyle;
    public final ColorStateList textColor;
    /**
     * Applied to text tabs through setAllCaps.
     */
    public boolean textAllCaps;

    /**
     * Current index of selected tab
     */
    public int selectedIndex = -1;

    /**
     * The strip holding the tabs and drawing the selection underline
     */
    public ViewPagerTabStrip tabStrip;

    /**
     * Text views of icon tabs keyed by page position; addTabWithIcon fills it, and initTabHelper
     * reads from it.
     */
    public HashMap<Integer, TextView> tabViews = new HashMap<>();

    /**
     * Missed calls count badge
     */
    public UnreadBadge missedCallsBadge;

    /**
     * Tab helper that updates the tab at position 3
     */
    public TabUpdater tabUpdater;

    /**
     * Represents the actual pager, used for interaction
     */
    public ViewPager viewPager;

    public ViewPagerTabs(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Ripple resources from the view's styleable attributes.
        TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs, 0, 0);

        try {
            // When the attribute is absent, the defaults are ripple_primary_background and
            // primary_background.
            this.rippleBackgroundRes = attr.getResourceId(1, R.drawable.ripple_primary_background);
            this.rippleColorRes = attr.getResourceId(0, R.color.primary_background);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if a lookup throws.
            attr.recycle();
        }


        // Attributes from Android's AttributeSet
        initAttrs();
        // initAttrs must run first, because it builds the static ATTRS array; indices 0 to 3 below
        // follow that array's order.
        attr = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            tabTextSize = attr.getDimensionPixelSize(0, 0);
            textStyle = attr.getInt(1, 0);
            textColor = attr.getColorStateList(2);
            textAllCaps = attr.getBoolean(3, false);
        } finally {
            attr.recycle();
        }


        //Make sure that tabs are always fit on the screen
        setFillViewport(true);

        // Set padding
        final float densityScale = getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.0 gives 20 pixels of padding per side.
        this.tabPadding = (int) (FIELD_PX_DEFAULT_PADDING * densityScale);

        // Create tab strip
        this.tabStrip = new ViewPagerTabStrip(context);
        final FrameLayout.LayoutParams tabStripParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The strip is the scroll view's only direct child, as HorizontalScrollView requires; with
        // fill viewport on, it stretches to at least the view's width.
        addView(tabStrip, tabStripParams);
        if (AndroidVersions.isAtLeastLollipop()) {
            // The outline covers the full view bounds, so shadows follow the rectangular shape.
            setupOutlineProvider();
        }
    }

    @TargetApi(21)
    public final void setupOutlineProvider() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Gathers tab attributes
     */
    public final void initAttrs() {
        // The order here fixes the indices the constructor reads: 0 textSize, 1 textStyle, 2
        // textColor, 3 textAllCaps.
        ATTRS = new int[]{
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textAllCaps
        };
    }


    public static ViewPager getViewPager(final ViewPagerTabs host) {
        // Returns null until setViewPager has been called.
        return host.viewPager;
    }

    public final void populateTabs(final PagerAdapter adapter) {
        // Clears old tabs first, so calling this again rebuilds the strip instead of appending to
        // it.
        tabStrip.removeAllViews();
        final int size = adapter.getCount();
        for (int index = 0; index < size; index++) {
            // With a TabPagerAdapter every tab shows the page icon and uses the page title only as
            // a content description; otherwise tabs show the title text.
            if (adapter instanceof TabPagerAdapter) {
                addTabWithIcon(((TabPagerAdapter) adapter).getPageIcon(index), adapter.getPageTitle(index), index);
            } else {
                addTab(adapter.getPageTitle(index), index);
            }
        }
    }

    public final void addTab(final CharSequence title, final int position) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new TabClickListener(position));
        // Zero means the attribute was not set, so the default typeface style is kept.
        if (this.textStyle > 0) {
            tab.setTypeface(tab.getTypeface(), this.textStyle);
        }


        // Size is in pixels, because getDimensionPixelSize already converted it.
        if (this.tabTextSize > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize);
        }

        // The colour comes from ColorResources2's reverse_primary_light.
        tab.setTextColor(ColorResources2.getInstance().getColor(R.color.reverse_primary_light));

        setAllCaps(tab);

        tab.setPadding(this.tabPadding, 0, this.tabPadding, 0);
        addTabView(tab, position);
    }

    private void setAllCaps(final TextView view) {
        view.setAllCaps(this.textAllCaps);
    }

    /**
     * Initializes count badges and status updates for the tabs at positions 1 and 3.
     */
    public final void initTabHelper(final int position) {

        // getContext() must be a MainActivity for both cases; either case registers this view as
        // the activity's lifecycle listener.
        switch (position) {
            case 1: {
                // tabViews.get(position) returns the text view addTabWithIcon stored just before
                // calling here.
                missedCallsBadge = new UnreadBadge(tabViews.get(position));
                ((MainActivity) getContext()).setLifeCycleListener(this);
                break;
            }

            case 3: {
                tabUpdater = new TabUpdater(getContext(), tabViews.get(position), CoroutineScopes.getDefaultScope(), ValnorelApp.getInstance());
                // Updates start as soon as the tab is built; onSecondaryAction later stops them.
                tabUpdater.startUpdates(getContext());
                ((MainActivity) getContext()).setLifeCycleListener(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A {@link View.OnClickListener} which selects the tab's page in the pager.
     */
    public class TabClickListener implements View.OnClickListener {

        public final int position;

        public TabClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            // Needs setViewPager to have been called first; otherwise getViewPager returns null.
            getViewPager(ViewPagerTabs.this).setCurrentItem(this.position);
        }
    }

    /**
     * Adds a tab view to the strip and applies its ripple background.
     *
     * @param container tab view
     */
    public void addTabView(final View container, final int position) {
        // Weight 1 splits extra width equally, so with fill viewport the tabs spread across the
        // bar.
        tabStrip.addView(container,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT, 1f));

        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.applyRippleBackground(getContext(), container, this.rippleBackgroundRes);
        } else {
            int rippleColor = ContextCompat.getColor(getContext(), rippleColorRes);
            MaterialRippleLayout.on(container)
                    .rippleColor(rippleColor)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .rippleDelayClick(false)
                    .create();
        }

        // The first tab starts selected, and selectedIndex 0 lets onPageSelected clear it later.
        if (position == 0) {
            selectedIndex = 0;
            container.setSelected(true);
        }
    }

    public final void addTabWithIcon(final Drawable icon, final CharSequence contentDescription,
                                     final int position) {
        // Inflated against this view for layout params but not attached; addTabView adds it to the
        // strip afterwards.
        final LinearLayout container = (LinearLayout) (LayoutInflater.from(getContext()).inflate
                (R.layout.view_pager_tab_item,
                        this, false));
        if (contentDescription != null) {
            container.setContentDescription(contentDescription);
        }

        final ImageView tabImageView = (ImageView) container.findViewById(R.id.tab_icon_id);
        final TextView tabTextView = (TextView) container.findViewById(R.id.view_pager_tab_indicator);
        // Must come before initTabHelper, which reads this entry for positions 1 and 3.
        tabViews.put(position, tabTextView);
        initTabHelper(position);
        tabImageView.setImageDrawable(icon);
        container.setGravity(Gravity.CENTER);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getViewPager(ViewPagerTabs.this).setCurrentItem(position);
            }
        });

        container.setPadding(this.tabPadding, 0, this.tabPadding, 0);

        addTabView(container, position);
    }

    /**
     * Moves the selection underline along with the page scroll.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        final int tabCount = tabStrip.getChildCount();
        // Ignores callbacks that arrive before tabs exist or for positions outside the strip,
        // which would otherwise fail in ViewPagerTabStrip.onDraw.
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            return;
        }
        tabStrip.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // selectedIndex starts at -1, so nothing is deselected before a first tab exists.
        if (selectedIndex >= 0) {
            tabStrip.getChildAt(selectedIndex).setSelected(false);
        }
        final View selectedChild = tabStrip.getChildAt(position);
        selectedChild.setSelected(true);

        // Centres the tab: with child left 300, child width 100 and view width 400, the scroll
        // target is 300 - 150 = 150, which puts the tab's middle at 200.
        smoothScrollTo(selectedChild.getLeft() - (ViewPagerTabs.this
                .getWidth() - selectedChild.getWidth()) / 2, 0);
        selectedIndex = position;
    }

    /**
     * Sets the missed calls count badge.
     *
     * @param count missed calls count
     */
    public void setMissedCallsCount(final int count) {
        // Only valid once an icon tab at position 1 has been built; before that, missedCallsBadge
        // is null.
        missedCallsBadge.setCount(count);
    }

    /**
     * An association with a ViewPager that needs to be set before any other calls can be made.
     *
     * @param viewPager ViewPager
     */
    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager must already have an adapter, because populateTabs reads its page count.
        populateTabs(viewPager.getAdapter());
    }

    /**
     * Same as above but with adapter.
     *
     * @param viewPager ViewPager
     */
    public void setViewPager(final ViewPager viewPager, FragmentPagerAdapter adapter) {
        this.viewPager = viewPager;
        // Tabs are built from the given adapter, not from the pager's own adapter.
        populateTabs(adapter);
    }

    /**
     * Horizontal tab padding in dp.
     */
    static final int FIELD_PX_DEFAULT_PADDING = 10;

    @Override
    public void onPrimaryAction() {
        // tabUpdater exists only after an icon tab at position 3 has been built, hence the null
        // check.
        if (tabUpdater != null) {
            tabUpdater.startUpdates(getContext());
        }
    }

    @Override
    public void onSecondaryAction() {
        // Stops the updates that initTabHelper or onPrimaryAction started.
        if (tabUpdater != null) {
            tabUpdater.stopUpdates(getContext());
        }
    }
}
