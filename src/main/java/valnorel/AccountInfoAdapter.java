/*
 * Supplies a four-page pager. Page 0 is the base adapter's login fragment, and pages 1 to 3 are
 * fragments built once in the constructor, each with the hosting activity as its listener. The
 * activity must implement all three listener interfaces, or the constructor's casts throw
 * ClassCastException.
 */
package valnorel;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class AccountInfoAdapter extends LoginPagerAdapter {

  public AccountInfoFragment statusPage;
  public ChooseProviderFragment codecsPage;
  public ProviderFragment advancedPage;

  public AccountInfoAdapter(FragmentManager fm, Activity activity, LoginNavigator navigator) {
    super(fm, navigator);
    statusPage = new AccountInfoFragment();
    statusPage.setListener((AccountInfoFragment.AccountInfoListener) activity);
    codecsPage = new ChooseProviderFragment();
    codecsPage.setListener((ChooseProviderFragment.ChooseProviderListener) activity);
    advancedPage = new ProviderFragment();
    advancedPage.setListener((ProviderFragment.ProviderFragmentListener) activity);
  }

  @Override
  public int getAdapterKind() {
    // Returns 101, which tells this adapter apart from HostnameAdapter, which returns 100.
    return 101;
  }

  @Override
  public Fragment getItem(int i) {
    switch (i) {
      case 0:
        return getLoginFragment();

      case 1:
        return statusPage;

      case 2:
        return codecsPage;

      case 3:
        return advancedPage;

      // Only positions 0 to 3 exist, matching getCount; any other index yields null.
      default:
        return null;
    }

  }

  @Override
  public int getCount() {
    return 4;
  }
}
