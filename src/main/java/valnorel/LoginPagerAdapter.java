/*
 * Base for the login page adapters. It keeps the LoginNavigator supplied at construction so
 * callers can reach it, and leaves getAdapterKind and the page methods to subclasses.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter for the login pages; keeps a reference to the main login fragment.
 */
public abstract class LoginPagerAdapter extends FragmentStatePagerAdapter {

    public LoginNavigator loginFragment;

    public LoginPagerAdapter(FragmentManager fm, LoginNavigator loginNavigator) {
        super(fm);
        loginFragment = loginNavigator;
    }

    public abstract int getAdapterKind();

    public LoginNavigator getLoginFragment() {
        return loginFragment;
    }
}
