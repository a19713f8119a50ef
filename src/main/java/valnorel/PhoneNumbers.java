/*
 * Classifies call-log and contact numbers: any string holding "@" or its encoded form is a SIP
 * address, and every other non-empty string is a phone number. getUserPart reduces a SIP address
 * to its user part, while normalization and the presentation check defer to the platform.
 */
package valnorel;

import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Number checks for the call log and contact lookups: SIP addresses versus phone numbers, and
 * the presentation status that says whether a number may be shown.
 */
public final class PhoneNumbers
{
    private PhoneNumbers()
    {
    }

    public static boolean isEmpty(CharSequence number)
    {
        return TextUtils.isEmpty(number);
    }

    /**
     * A SIP address holds "@", also in its URL-encoded form "%40".
     */
    public static boolean isSipAddress(String number)
    {
        // Null counts as not a SIP address, so isPhoneNumber rejects null only through its
        // emptiness check.
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * Anything that is not empty and not a SIP address counts as a phone number.
     */
    public static boolean isPhoneNumber(String number)
    {
        return !TextUtils.isEmpty(number) && !isSipAddress(number);
    }

    /**
     * The user part of a SIP address, without a "sip:"/"sips:" scheme and without the host; a
     * number that is not a SIP address comes back unchanged.
     */
    public static String getUserPart(String number)
    {
        if (number == null) {
            return null;
        }
        String result = number;
        // Lower-casing is used only for the scheme test, so "SIP:" and "Sips:" match while the
        // substring is taken from the original and the user part keeps its case.
        String lower = result.toLowerCase(java.util.Locale.US);
        if (lower.startsWith("sips:")) {
            result = result.substring(5);
        } else if (lower.startsWith("sip:")) {
            result = result.substring(4);
        }
        int at = result.indexOf('@');
        if (at < 0) {
            // A literal "@" wins over "%40": "sip:1001%40pbx" gives "1001", and "1001" with
            // neither marker comes back whole.
            at = result.indexOf("%40");
        }
        return at >= 0 ? result.substring(0, at) : result;
    }

    /**
     * Strips formatting characters; letters are turned into their keypad digits.
     */
    public static String normalizeNumber(String number)
    {
        return PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * Only CallLog.Calls.PRESENTATION_ALLOWED lets a number be shown; restricted, unknown and
     * payphone numbers are hidden.
     */
    public static boolean isPresentationAllowed(int presentation)
    {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED;
    }
}
