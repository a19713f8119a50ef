/*
 * Builds up to two protocol list pages, depending on two feature flags, and titles each page by
 * its fragment's protocol type. Pages are packed into a two-slot array, so the page count is 0, 1
 * or 2. With the resume-only-current behaviour, only the visible page reaches the resumed state.
 */
package valnorel;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valnorel.android.zoiperbeta.app.R;

public class ProtocolPagerAdapter extends FragmentPagerAdapter {

  public Context context;
  public Fragment fragments[] = new Fragment[2];
  public int pageCount;

  public ProtocolPagerAdapter(FragmentManager fm, Context context) {
    super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
    initFragments();
  }

  public final void initFragments() {
    // Enabled pages are placed from index 0 upward. For example, if only isBluetoothRouteEnabled
    // is true, IaxListFragment lands at index 0 and pageCount is 1.
    pageCount = 0;
    boolean sipEnabled = FeatureFlags2.isDtmfEnabled();
    boolean iaxEnabled = FeatureFlags2.isBluetoothRouteEnabled();

    if (sipEnabled) {
      fragments[pageCount] = new SipCallLogFragment();
      pageCount++;
    }

    if (iaxEnabled) {
      fragments[pageCount] = new IaxListFragment();
      pageCount++;
    }
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  @NonNull
  @Override
  public Fragment getItem(int i) {
    return fragments[i];
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Every page must be an AccountListFragment, or this cast throws. Titles come from the
    // fragment's own protocol type, not from its position.
    AccountListFragment protocolPage = (AccountListFragment) fragments[position];
    // 0 is the SIP page, 1 the IAX page
    switch (protocolPage.getProtocolType()) {
      case 0:
        return context.getString(R.string.label_sip);
      case 1:
        return context.getString(R.string.label_iax);
      default:
        return null;
    }
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // The FragmentManager may return an existing fragment, such as one restored after recreation.
    // Storing it keeps getPageTitle reading the live page.
    AccountListFragment page = (AccountListFragment) super.instantiateItem(container, position);
    fragments[position] = page;
    return page;
  }
}
