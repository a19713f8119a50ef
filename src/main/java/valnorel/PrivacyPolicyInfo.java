/*
 * Holds privacy policy data that Simple XML reads from a root element with version and status
 * children. A version of 0 means nothing stored yet.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data model representing privacy policy information retrieved from a remote server.
 */
@Root(name = "root")
public class PrivacyPolicyInfo {

    @Element(name = "version")
    private float version;

    @Element(name = "status")
    private int status;

    /**
     * Has no Element annotation, so parsing leaves it at false and code sets it.
     */
    public boolean everShown;

    public void setVersion(float version) {
        this.version = version;
    }

    public void setEverShown(boolean everShown) {
        this.everShown = everShown;
    }

    public boolean isEverShown() {
        return everShown;
    }

    public float getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInfo{" +
                "everShown=" + everShown +
                ", status=" + status +
                ", version=" + version +
                '}';
    }

}
