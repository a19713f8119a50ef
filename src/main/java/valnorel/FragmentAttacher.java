/*
 * Declares a single method that accepts an android.app.Fragment.
 */
package valnorel;

import android.app.Fragment;

public interface FragmentAttacher {
   void attachFragment(Fragment fragment);
}
