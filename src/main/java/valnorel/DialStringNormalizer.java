/*
 * Holds a dial string and rewrites it in place before dialing. Callers may apply a configured
 * local prefix, strip characters listed in the active account's rewriting pattern, and reformat
 * numbers through libphonenumber into prefix, country code and national number. Each step reads
 * and replaces the dialString field, so the order of the calls decides the result. SIP URIs and
 * strings containing "@" are left untouched by the account-based steps.
 */
package valnorel;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.valnorel.android.phone.PollEventsService;

public class DialStringNormalizer {

    public String dialString;

    public static AccountRecord getActiveAccount() {
        return AccountInfoManager.getInstance().getDefaultAccount();
    }

    public final String SIP_AT = "@";

    public DialStringNormalizer(String dialString) {
        this.dialString = dialString;
    }

    /**
     * A simple wrapper method for parsSipUri function from ContactServices. It simply returns
     * a boolean if the string is a valid SIP uri or not.
     *
     * @param dialString argument string which may be sip or something else
     * @return true or false
     */
    public final boolean isSipUri(String dialString) {
        if (LogFlags.isTracingLogging()) {
            Logger.log("DialString", "isSipUri - " + dialString);
        }
        // While the poll events service is not running, the native engine is not consulted and a
        // utility parse decides instead.
        if (!PollEventsService.isRunning()) {
            return UriUtils.isSipUri(dialString);
        }

        final SipNativeEngine sipEngine = ContactServices.getInstance();
        final StringBuffer protocolBuf = new StringBuffer();
        final StringBuffer hostportBuf = new StringBuffer();

        try {
            // Only the absence of a RegistrationException decides the result; any string the
            // engine parses without one counts as a SIP URI.
            sipEngine.k4(dialString, protocolBuf, hostportBuf);
        } catch (RegistrationException wex) {
            if (LogFlags.isTracingLogging()) {
                Logger.log("DialString", "parseSipUri WrapperException - " + wex);
            }
            return false;
        }

        return true;
    }

    public final String digitsOnly(CharSequence s) {
        StringBuilder builder = new StringBuilder(s.length());

        for (int i = 0; i < s.length(); i++) {
            char charAt = s.charAt(i);

            // Keeps only '0' to '9', since '/' and ':' sit just outside the digits in ASCII; "+1
            // (555)" becomes "1555".
            if (charAt > '/' && charAt < ':') {
                builder.append(charAt);
            }
        }

        return builder.toString();
    }

    public String getString() {
        return this.dialString;
    }

    @Override
    public String toString() {
        return this.dialString;
    }

    public void applyLocalPrefix() {
        // Gated by boolean key 409; the integer at key 1407 must equal the digit count, and the
        // string at key 1408 is what gets prepended.
        if (ConfigStore.getConfiguration().getBoolean(409)) {

            // A non-numeric value at key 1407 makes parseInt throw NumberFormatException.
            int prefixLocalNumberLength = Integer.parseInt( ConfigStore.getConfiguration().getString(1407) );

            //Remove all non-digit characters from the phone number.
            String digitsOnlyPhone = digitsOnly( this.dialString );

            // With a length of 7 and a prefix of "02", "555-0100" yields the digits "5550100" and
            // becomes "025550100". Any other length keeps the original string, non-digits
            // included.
            if( digitsOnlyPhone.length() == prefixLocalNumberLength) {
                //prefix local number if it has exactly the prefix length
                this.dialString = ConfigStore.getConfiguration().getString(1408).concat(digitsOnlyPhone);
            }
        }
    }

    public void removeIgnoredChars() {

        if (isSipUri(this.dialString) || this.dialString.contains(SIP_AT)) return;
        else {
            AccountBase tmp = getActiveAccount();
            if (tmp == null) return;
            ContentRecord content = tmp.getNumberRewritingEntry();
            if (null != content && content.isRewritingEnabled()) {
                // Each pattern character is removed wherever it occurs, so the pattern " -" turns
                // "555 01-00" into "5550100".
                for (char ignoreChar : content.getNumberRewritingPattern().toCharArray()) {
                    this.dialString = this.dialString.replace(String.valueOf(ignoreChar), "");
                }
            }
        }
    }

    public void rewriteNumber() {
        if (isSipUri(this.dialString) || this.dialString.contains(SIP_AT)) return;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        AccountBase tmp = getActiveAccount();

        if (tmp == null) return;

        ContentRecord content = tmp.getNumberRewritingEntry();

        if (null == content) return;

        if (false == content.isRewritingActive()) return;

        // Compared before uppercasing, so only an exact, case-sensitive match with the value at
        // key 215 skips rewriting.
        if (content.getNumberRewritingCountry().equals(ConfigStore.getConfiguration().getString(215))) {
            return;
        }

        String nrtcountry = content.getNumberRewritingCountry().toUpperCase(java.util.Locale.ENGLISH);
        Phonenumber.PhoneNumber toNumberProto;

        try {
            // A parse failure here, or an invalid number below, leaves dialString unchanged.
            toNumberProto = phoneUtil.parseAndKeepRawInput(this.dialString, nrtcountry);
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            return;
        }

        if (!phoneUtil.isValidNumber(toNumberProto)) {
            return;
        }

        String nrtPrefix = content.getNumberRewritingPrefix();
        boolean nrtCountryCode = content.isRewritingDefault();

        String prfx = "";
        boolean sameCountric = phoneUtil.getCountryCodeForRegion(nrtcountry) == toNumberProto.getCountryCode();

        // The country code is added unless default rewriting is on and the number's code matches
        // the region's. For region code 49 and national number 301234567, that gives
        // prefix+"301234567" in the first case and prefix+"49301234567" otherwise.
        if (!nrtCountryCode || !sameCountric) {
            prfx = String.valueOf(toNumberProto.getCountryCode());
        }

        // getNationalNumber is a long and drops leading zeros, so the Italian leading zero flag
        // puts one "0" back.
        if (toNumberProto.isItalianLeadingZero()) {
            this.dialString = nrtPrefix + prfx + "0" + toNumberProto.getNationalNumber();
        } else {
            this.dialString = nrtPrefix + prfx + toNumberProto.getNationalNumber();
        }
    }
}
