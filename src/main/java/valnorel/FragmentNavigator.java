/*
 * Passes the intent and request code to the fragment's own startActivityForResult, in the order
 * that method takes them.
 */
package valnorel;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts screens from a fragment, so that the result comes back to that fragment's
 * onActivityResult.
 */
public class FragmentNavigator {

    public static void startForResult(Fragment fragment, int requestCode, Intent intent) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
