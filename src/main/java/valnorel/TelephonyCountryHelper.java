/*
 * Works out the user's country as an upper-case two-letter code from the network, then the SIM,
 * then a locale, with "US" as the last resort. One shared instance holds the TelephonyManager and
 * the fallback locale; init must run before getInstance returns anything, and later init calls are
 * ignored, so the first arguments win. The static accessors are synchronized on the class, while
 * getCountryCode queries the telephony service on every call.
 */
package valnorel;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Telephony country code helper class.
 *
 */
public class TelephonyCountryHelper {

    public static TelephonyCountryHelper instance;

    public final Locale fallbackLocale;
    public final TelephonyManager telephonyManager;

    public TelephonyCountryHelper(TelephonyManager telephonyManager, Locale fallbackLocale) {
        this.telephonyManager = telephonyManager;
        this.fallbackLocale = fallbackLocale;
    }

    public static synchronized TelephonyCountryHelper getInstance() {
        return instance;
    }

    public static synchronized void init(TelephonyManager telephonyManager, Locale fallbackLocale) {
        if (instance == null) {
            instance = new TelephonyCountryHelper(telephonyManager, fallbackLocale);
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Gets country code from available resources.
     *
     * @return a two letter country code (alpha-2 values from ISO3166) in the upper case.
     */
    public String getCountryCode() {
        String countryCode = null;
        // The network country is read only on GSM phones; other phone types go straight to the SIM
        // country.
        if (isGsmPhone()) {
            countryCode = getNetworkCountry();
        }

        // Each source is tried only while the code is still null or empty, so the first non-empty
        // one wins: an empty network value and a SIM value "de" give "DE".
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSimCountry();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getLocaleCountry();
        }
        // We fallback to US
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "US";
        }
        // Upper-casing with Locale.US keeps the result independent of the default locale, so a
        // Turkish default cannot turn "i" into a dotted capital I.
        countryCode = countryCode.toUpperCase(Locale.US);
        return countryCode;
    }

    public final boolean isGsmPhone() {
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
    }

    public final String getNetworkCountry() {
        return telephonyManager.getNetworkCountryIso();
    }

    public final String getSimCountry() {
        return telephonyManager.getSimCountryIso();
    }

    public final String getLocaleCountry() {
        // A null fallback locale yields null and moves on to "US"; Locale.getCountry returns an
        // empty string for a locale without a country, which also falls through.
        return (fallbackLocale != null) ? fallbackLocale.getCountry() : null;
    }
}
