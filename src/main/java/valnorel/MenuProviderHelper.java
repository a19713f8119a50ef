/*
 * Static helpers that take a MenuProvider and a non-null Menu; as written, calling either one
 * leaves the menu unchanged.
 */
package valnorel;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderHelper {

    public static void createMenu(MenuProvider provider, @NonNull Menu menu) {

    }

    public static void prepareMenu(MenuProvider provider, @NonNull Menu menu) {

    }
}
