package valnorel;

/**
 * Mutable record whose setters store values unchecked. Any field never set stays 0, false or null.
 */
public class ContentRecord {

    protected int id;

    protected int accountId;

    protected boolean registered;

    protected boolean enabled;

    protected boolean hidden;

    /**
     * The three number-rewriting strings are independent and may be null. Changing one leaves the
     * others as they were.
     */
    protected String numberRewritingRule;

    protected String numberRewritingCountry;

    protected String numberRewritingPrefix;

    public boolean isEnabled() {
        return enabled;
    }

    public String getNumberRewritingRule() {
        return numberRewritingRule;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setNumberRewritingRule(String numberRewritingRule) {
        this.numberRewritingRule = numberRewritingRule;
    }

    public void setNumberRewritingCountry(String numberRewritingCountry) {
        this.numberRewritingCountry = numberRewritingCountry;
    }

    public void setNumberRewritingPrefix(String numberRewritingPrefix) {
        this.numberRewritingPrefix = numberRewritingPrefix;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getId() {
        return id;
    }

    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * Ids are stored as given, and nothing here checks range or uniqueness.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Number rewriting settings of an account (the number_prefix row): whether dial characters are
     * stripped and which ones, whether numbers are rewritten for the country with the prefix, and
     * whether the own country code is removed.
     */
    protected boolean rewritingEnabled;

    protected String numberRewritingPattern;

    protected boolean rewritingActive;

    protected boolean rewritingDefault;

    /**
     * Whether the dial characters of getNumberRewritingPattern are stripped.
     */
    public boolean isRewritingEnabled() {
        return rewritingEnabled;
    }

    public void setRewritingEnabled(boolean rewritingEnabled) {
        this.rewritingEnabled = rewritingEnabled;
    }

    /**
     * The dial characters to strip.
     */
    public String getNumberRewritingPattern() {
        return numberRewritingPattern;
    }

    public void setNumberRewritingPattern(String numberRewritingPattern) {
        this.numberRewritingPattern = numberRewritingPattern;
    }

    /**
     * Whether numbers are rewritten for getNumberRewritingCountry with getNumberRewritingPrefix.
     */
    public boolean isRewritingActive() {
        return rewritingActive;
    }

    public void setRewritingActive(boolean rewritingActive) {
        this.rewritingActive = rewritingActive;
    }

    /**
     * Whether the country code of the rewriting country is removed.
     */
    public boolean isRewritingDefault() {
        return rewritingDefault;
    }

    public void setRewritingDefault(boolean rewritingDefault) {
        this.rewritingDefault = rewritingDefault;
    }
}
