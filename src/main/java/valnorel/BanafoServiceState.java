/*
 * Immutable serializable snapshot of the service state: the state kind, a network error code, a
 * service error kind, a reason text, access and refresh tokens, and a user code with a
 * verification URI. All eight values are set in the constructor and never change afterwards.
 */
package valnorel;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BanafoServiceState implements Serializable {
    private final BanafoServiceStateType state;

    private final int networkErrorCode;

    private final ServiceErrorType banafoErrorCode;

    private final String accessToken;

    private final String reason;

    private final String refreshToken;

    private final String userCode;

    private final String verificationUri;

    /**
     * The reason argument comes before accessToken here, unlike the field order, so positional
     * callers must follow this parameter list exactly.
     */
    public BanafoServiceState(BanafoServiceStateType state, int networkErrorCode,
                              ServiceErrorType banafoErrorCode, String reason, String accessToken, String refreshToken,
                              String userCode, String verificationUri) {
        this.state = state;
        this.networkErrorCode = networkErrorCode;
        this.banafoErrorCode = banafoErrorCode;
        this.reason = reason;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userCode = userCode;
        this.verificationUri = verificationUri;
    }

    @NonNull
    public BanafoServiceStateType getState() {
        return state;
    }

    public int getNetworkErrorCode() {
        return networkErrorCode;
    }

    public ServiceErrorType getBanafoErrorCode() {
        return banafoErrorCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getReason() {
        return reason;
    }

    public String getVerificationUri() {
        return verificationUri;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        // The reason field is left out of this string; the other seven fields each get their own
        // line.
        return "BanafoServiceStateContainer{" +
                "state=" + state +
                "\n, networkErrorCode=" + networkErrorCode +
                "\n, banafoErrorCode=" + banafoErrorCode +
                "\n, accessToken='" + accessToken +
                "\n, refreshToken='" + refreshToken +
                "\n, userCode='" + userCode +
                "\n, verificationURI='" + verificationUri +
                "\n}";
    }
}
