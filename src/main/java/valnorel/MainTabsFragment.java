/*
 * Hosts the main tab pager: onCreateView builds the pager adapter from TabFactory, connects the
 * header tabs and listeners, and applies any tab that was requested earlier. Page callbacks keep
 * selectedTab updated as a layout-adjusted position. The missed-call badge is driven by a
 * CallLogQueryHandler created in onResume: its query result arrives in onCursorLoaded, which sets
 * the count on the header, and clearMissedCalls marks the calls read and seen and resets the badge
 * to zero. Methods that touch viewPager or pagerAdapter directly need onCreateView to have run.
 */
package valnorel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.contacts.RemoveView;
import com.valnorel.android.tabs.ViewPagerTabs;
import com.valnorel.android.zoiperbeta.app.R;

public class MainTabsFragment extends Fragment implements CallLogQueryHandler.QueryListener, ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public ViewPagerTabs tabs;
    public int selectedTab;
    public CallLogQueryHandler missedCallsPresenter;
    public RemoveView removeView;
    public View removeViewContent;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * -1 means no tab is waiting; selectTab sets it when the pager does not exist yet.
     */
    public int pendingTab = -1;

    /**
     * Needs the view to exist, since pagerAdapter and viewPager are only set in onCreateView.
     */
    public Tab getCurrentTabItem() {
        return pagerAdapter.getTab(viewPager.getCurrentItem());
    }

    public int getCurrentTabPosition() {
        return viewPager.getCurrentItem();
    }

    public RemoveView getRemoveView() {
        return removeView;
    }

    /**
     * Does nothing until onResume has created the presenter.
     */
    public void clearMissedCalls() {
        if (missedCallsPresenter != null) {
            missedCallsPresenter.markAllAsRead();
            missedCallsPresenter.markAllAsSeen();
            NotificationRefresher.refreshNotifications();
            tabs.setMissedCallsCount(0);
        }
    }

    public void loadMissedCalls() {
        if (missedCallsPresenter != null) {
            missedCallsPresenter.queryUnreadMissed();
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * The adapter must be set before tabs.setViewPager reads it. An offscreen limit equal to the
     * tab count keeps every tab page alive instead of recreating pages on swipe.
     */
    public final void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(tabs);

        viewPager.setOffscreenPageLimit(TabFactory.getTabCount());
        tabs.setViewPager(viewPager, pagerAdapter);
    }

    /**
     * Content visibility changes at once, while the alpha starts from the opposite value and is
     * animated: 0 to 1 when shown, 1 to 0 when hidden.
     */
    public void showRemoveView(boolean shown) {
        removeViewContent.setVisibility(shown ? View.VISIBLE : View.GONE);

        removeView.setAlpha(shown ? 0.0f : 1.0f);
        removeView.animate().alpha(shown ? 1.0f : 0.0f).start();
    }

    public void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            pendingTab = position;
        }
    }

    /**
     * Unlike selectTab, this needs the pager to exist already.
     */
    public void selectTabNow(int position) {
        viewPager.setCurrentItem(position);
    }

    // Mirrors the page position for right-to-left layouts
    public final int toRtlPosition(int position) {
        // Example with 4 pages in RTL: position 0 maps to 3 and 3 maps to 0; in LTR the position
        // is returned unchanged.
        return UiUtils2.isRtl() ? pagerAdapter.getCount() - 1 - position : position;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        if (getActivity() == null || getActivity().isFinishing() || cursor == null) return;

        int count;
        // The finally block closes the cursor even if getCount throws.
        try {
            count = cursor.getCount();
        } finally {
            cursor.close();
        }
        tabs.setMissedCallsCount(count);
    }

    @Override
    public boolean onCursorHandled(Cursor cursor) {
        return false;
    }

    public int getTabCount() {
        return pagerAdapter.getCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lists_fragment, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.tab_pager);
        // The fragment itself uses the single-listener setter, while the header tabs and any
        // external listener are added through addOnPageChangeListener, so all of them receive
        // events.
        viewPager.setOnPageChangeListener(this);

        tabs = (ViewPagerTabs) view.findViewById(R.id.lists_pager_header);
        Tab[] tabs = TabFactory.createTabs(ActivityUtils.findAppCompatActivity(getActivity()));
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), tabs);
        // Starts from the position of tab id 101 until a page callback updates it.
        selectedTab = TabFactory.getTabPosition(101);

        setupViewPager();

        // An external listener is attached only if setOnPageChangeListener was called before the
        // view was created.
        if (pageChangeListener != null)
            viewPager.addOnPageChangeListener(pageChangeListener);

        // Applies a tab requested through selectTab before the view existed.
        if (pendingTab > -1)
            viewPager.setCurrentItem(pendingTab);

        removeView = (RemoveView) view.findViewById(R.id.remove_view_id);
        removeViewContent = view.findViewById(R.id.remove_view_content_id);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updating on scroll as well as on selection keeps selectedTab current during a drag.
        selectedTab = toRtlPosition(position);
    }

    @Override
    public void onPageSelected(int position) {
        selectedTab = toRtlPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onResume() {
        super.onResume();

        // A new handler is created on every resume, so returning to the screen re-queries and
        // refreshes the badge.
        missedCallsPresenter = new CallLogQueryHandler(getActivity().getApplicationContext(), this);
        missedCallsPresenter.queryUnreadMissed();
    }

    /**
     * Stores the listener only; it takes effect at the next onCreateView.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener viewPagerListener) {
        pageChangeListener = viewPagerListener;
    }
}
