/*
 * Returns a two-letter country code through the process-wide TelephonyCountryHelper, which is
 * created on the first call from the context's TelephonyManager and the default locale at that
 * moment. Later calls reuse that helper, so a later locale change does not alter the fallback.
 */
package valnorel;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Telephone country code provider.
 *
 */
public class CountryCodeProvider {

    /**
     * Gets country code from available resources.
     *
     * @param context Application or activity context.
     * @return a two letter country code (alpha-2 values from ISO3166).
     */
    public static String getCountryCode(Context context) {
        // The check and init are separate synchronized calls, but init ignores a second creation,
        // so two racing first calls still leave one helper.
        if (!TelephonyCountryHelper.isInitialized()) {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyCountryHelper.init(tm, Locale.getDefault());
        }
        return TelephonyCountryHelper.getInstance().getCountryCode();
    }
}
