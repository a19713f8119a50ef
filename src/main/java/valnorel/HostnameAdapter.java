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

public class HostnameAdapter extends LoginPagerAdapter {

  public HostnameFragment generalPage;
  public DetectionPrefs mediaPage;
  public DetectionFragment networkPage;

  public HostnameAdapter(FragmentManager fm, Activity activity, LoginNavigator navigator) {
    super(fm, navigator);
    generalPage = new HostnameFragment();
    generalPage.setListener((HostnameFragment.HostnameListener) activity);
    mediaPage = new DetectionPrefs();
    mediaPage.setListener((DetectionPrefs.OptionalParametersListener) activity);
    networkPage = new DetectionFragment();
    networkPage.setListener((DetectionFragment.DetectionListener) activity);
  }

  @Override
  public int getAdapterKind() {
    // Returns 100, which tells this adapter apart from AccountInfoAdapter, which returns 101.
    return 100;
  }

  @Override
  public Fragment getItem(int i) {
    switch (i) {
      case 0:
        return getLoginFragment();

      case 1:
        return generalPage;

      case 2:
        return mediaPage;

      case 3:
        return networkPage;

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
