/*
 * Small UI helpers: joining text with a localized list delimiter, hiding the soft keyboard for a
 * view's window, and detecting a right-to-left default locale.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.Locale;

public class UiUtils2 {

    public static CharSequence joinWithDelimiter(Resources resources, Iterable<CharSequence> items) {
        String delimiter = resources.getString(R.string.list_delimiter);
        return TextUtils.join(delimiter, items);
    }

    public static void hideKeyboard(View view) {
        Context context = view.getContext();

        String contextService = Context.INPUT_METHOD_SERVICE;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(contextService);

        // Skipped when the input method service is unavailable. Flag 0 hides the keyboard with no
        // extra conditions.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isRtl() {
        // The default locale is read on each call, so a locale change shows up at once.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
