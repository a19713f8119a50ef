/*
 * Holds connection details for one server endpoint in public fields with plain getters and
 * setters, none of which check or convert values.
 */
package valnorel;

public class ServerEndpoint {

    /**
     * Every string field starts as null until it is set.
     */
    public String username;
    public String password;
    public String server;
    public String realm;
    public String displayName;
    /**
     * Stays 0 until setPort is called.
     */
    public int port;
    public String address;
    /**
     * The array is kept by reference: setPayload stores the caller's array and getPayload returns
     * that same object, so later changes to it are shared.
     */
    public byte[] payload;

    public void setPayload(byte[] payload) { this.payload = payload; }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPassword() {
        return password;
    }

    public String getRealm() {
        return realm;
    }

    public String getServer() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getPayload() {
        return payload;
    }

}
