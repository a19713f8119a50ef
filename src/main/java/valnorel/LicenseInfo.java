/*
 * Mutable holder for a license's display name, enabled flag and status. The defaults are an empty
 * name, disabled and NONE. PushHelper creates these with enabled set to true for its default proxy
 * configs.
 */
package valnorel;

public class LicenseInfo {
    public String displayName = "";
    public boolean enabled = false;
    public LicenseStatus status = LicenseStatus.NONE;

    public enum LicenseStatus {
        NONE,
        PURCHASE_EXPIRED,
        NEVER_PURCHASED;

        /**
         * Returns a new array on each call, in declaration order, so callers may change it without
         * affecting other callers.
         */
        public static LicenseStatus[] allValues() {
            return new LicenseStatus[]{NONE, PURCHASE_EXPIRED, NEVER_PURCHASED};
        }
    }

    public void setStatus(LicenseStatus licenseStatus) {
        this.status = licenseStatus;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public LicenseStatus getStatus() {
        return this.status;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
