/*
 * Immutable serializable result of one service request: its outcome state, the network status
 * code, a reason text and the raw response string. All four values are set once in the constructor
 * and read through the getters.
 */
package valnorel;

import java.io.Serializable;

public class ServiceRequestStateContainer implements Serializable {
    private final ServiceRequestState state;

    private final int networkStatusCode;

    private final String reason;

    private final String response;

    public ServiceRequestStateContainer(ServiceRequestState state, int networkStatusCode, String reason, String response) {
        this.state = state;
        this.networkStatusCode = networkStatusCode;
        this.reason = reason;
        this.response = response;
    }

    public String getReason() {
        return reason;
    }

    public ServiceRequestState getState() {
        return state;
    }

    public int getNetworkStatusCode() {
        return networkStatusCode;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // The state is printed under the label banafoServiceRequestState, and each later field
        // starts a new line beginning with a comma.
        return "BanafoServiceRequestStateContainer {" +
                "\nbanafoServiceRequestState=" + state +
                "\n, networkStatusCode=" + networkStatusCode +
                "\n, reason='" + reason +
                "\n, response='" + response +
                "\n}";
    }
}
