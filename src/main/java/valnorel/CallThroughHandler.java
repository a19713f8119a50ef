/*
 * A plain holder of one account's call-through values, with getters and setters. It validates
 * nothing and starts disabled until setEnabled(true) is called.
 */
package valnorel;

import android.text.TextUtils;

/**
 * Call-through settings of one account: when enabled, calls are dialled through the access
 * number with the PIN and the user's mobile number (see CallThroughDialer). CallThrough maps
 * these values to their database table.
 */
public class CallThroughHandler {
    /**
     * The id has a getter but no setter in this class.
     */
    public int id;
    public long accountId;
    public boolean enabled = false;
    public String accessNumber;
    public String pin;
    public String mobileNumber;

    public int getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    /**
     * True for any non-null, non-empty number; a string of only spaces still counts as present.
     */
    public boolean hasAccessNumber() {
        return !TextUtils.isEmpty(accessNumber);
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
