/*
 * Hosts a two-page pager of call log lists, with all calls on page 0 and missed calls on page 1,
 * under a tab strip and a toolbar with a clear-all action. The pager adapter creates the fragments
 * and keeps references to them, so refreshFragments and onPrepareOptionsMenu can reach their
 * content. Page scroll and selection events are forwarded to the tab strip so it follows the
 * pager. Asking to edit a number from a list hands it back to the main activity's dialpad.
 */
package com.valnorel.android.calllog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.tabs.ViewPagerTabs;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.TouchPointSaveActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.CallLogFragmentFactory;
import valnorel.CallLogList;
import valnorel.ClearCallLogDialog;
import valnorel.ConfirmDialogFragment;
import valnorel.DialerListener;
import valnorel.DrawableUtils;
import valnorel.NotificationRefresher;
import valnorel.ThemeUtils;

/**
 * An Activity that hosts the various fragments displaying call log entries.
 */
public class CallLogActivity extends TouchPointSaveActivity implements ViewPager.OnPageChangeListener, DialerListener.EditNumberListener {

    /**
     * Set by the pager adapter when it creates each fragment; null until then.
     */
    private DialerListener allCallsFragment;
    private DialerListener missedCallsFragment;
    /**
     * Assigned only when page 0 is instantiated, so the clear-all menu item follows the all-calls
     * list.
     */
    private DialerListener visibleCallList;
    private ViewPagerTabs tabs;
    private String[] tabTitles;

    @Override
    public void onEditNumber(String number) {
        // CLEAR_TOP with SINGLE_TOP brings back an existing main activity instead of stacking a
        // new one, and the extras ask it to open the dialpad filled with the number.
        Intent mainActivityIntent = new Intent(this, MainActivity.class);

        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivityIntent.putExtra("show_dialpad", true);
        mainActivityIntent.putExtra("dialpad_number", number);

        startActivity(mainActivityIntent);
    }

    /**
     * Null checks are needed because the pager may not have created a fragment yet.
     */
    public void refreshFragments() {
        if (allCallsFragment != null) {
            allCallsFragment.refreshContent();
        }

        if (missedCallsFragment != null) {
            missedCallsFragment.refreshContent();
        }
    }

    private void showClearCallLogDialog() {
        ConfirmDialogFragment dialog = new ClearCallLogDialog();

        dialog.getConfig()
                .setTitle(getString(R.string.clear_call_log_confirmation_title))
                .setNegativeText(getString(R.string.button_cancel))
                .setMessage(getString(R.string.clear_call_log_confirmation_message));

        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_log_activity);

        // Removes the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        //Action bar setup.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setElevation(0);
        }

        //Pager...
        tabTitles = new String[2];
        tabTitles[0] = getString(R.string.call_log_all_title);
        tabTitles[1] = getString(R.string.call_log_missed_title);

        ViewPager viewPager = findViewById(R.id.call_log_pager_id);
        if (viewPager != null) {
            viewPager.setAdapter(new CallLogPagerAdapter(getSupportFragmentManager()));
            // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
            // rebuild them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(this);

            tabs = findViewById(R.id.lists_pager_header);

            if (tabs != null) {
                tabs.setViewPager(viewPager);
            }

            // Starts on the all-calls page.
            viewPager.setCurrentItem(0);
        }

        //Toolbar.
        Toolbar toolbar = findViewById(R.id.call_log_toolbar);
        setSupportActionBar(toolbar);

        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.call_log_options, menu);
        MenuItem removeMenuItem = menu.findItem(R.id.delete_all_id);
        DrawableUtils.tintDrawable(removeMenuItem.getIcon(), R.drawable.ic_call_log_delete);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Clear-all asks for confirmation in a dialog before any deletion.
            case R.id.delete_all_id:
                showClearCallLogDialog();
                return true;
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The scroll callbacks below assume the tab strip was found in onCreate.
        tabs.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteAllMenu = menu.findItem(R.id.delete_all_id);
        if (visibleCallList != null && deleteAllMenu != null) {
            CallLogList list = visibleCallList.getCallLogAdapter();
            // Clear-all is hidden when the list has no entries. If the list or menu item is not
            // available yet, the item keeps its current visibility.
            deleteAllMenu.setVisible(list != null && !list.isEmpty());
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes notifications each time the call log comes to the front.
        NotificationRefresher.refreshNotifications();
    }

    public class CallLogPagerAdapter extends FragmentPagerAdapter {

        public CallLogPagerAdapter(FragmentManager fragmentManager) {
            // Only the current page's fragment is moved to the resumed state; the other stays
            // started.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    allCallsFragment = CallLogFragmentFactory.createAll();
                    return allCallsFragment;
                case 1:
                    // Page 1 shows only entries of the missed call type.
                    missedCallsFragment = CallLogFragmentFactory.createWithFilter(CallLog.Calls.MISSED_TYPE);
                    return missedCallsFragment;
            }

            throw new IllegalStateException("No fragment at position " + pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return tabTitles[pos];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Called both when a fragment is created and when the fragment manager restores one,
            // so page 0 is recorded here even after recreation.
            DialerListener fragment = (DialerListener) super.instantiateItem(container, position);
            if (position == 0) {
                visibleCallList = fragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
