/*
 * Carries a status code, error code and message as mutable fields. toString joins only the message
 * and error code with a space, so a null message prints as null followed by the code, and the
 * status code is left out.
 */
package valnorel;

public final class ResultMessage {
    public int statusCode;
    public int errorCode;
    public String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message + " " + errorCode;
    }
}
