/*
 * Outcome of a request: finished, canceled or failed by network error.
 */
package valnorel;

public enum ServiceRequestState {

    E_BANAFO_SERVICE_REQUEST_STATE_FINISHED,

    E_BANAFO_SERVICE_REQUEST_STATE_CANCELED,

    E_BANAFO_SERVICE_REQUEST_STATE_NETWORK_ERROR;
}
