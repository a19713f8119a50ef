/*
 * Holds one proxy's hostname, protocol and label. The hostname can carry a port, as in
 * PushHelper's defaults. resolvePushProtocol returns a non-empty protocol as it stands.
 */
package valnorel;

public class ProxyEndpoint {
    public String hostname;
    public String label;
    public String protocol;

    /**
     * The argument order is hostname, protocol, label.
     */
    public ProxyEndpoint(String str, String str2, String str3) {
        this.hostname = str;
        this.protocol = str2;
        this.label = str3;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getLabel() {
        return this.label;
    }
}
