/*
 * Kinds of service error: well-known, authorization token, device code, authorization expired or
 * denied.
 */
package valnorel;

public enum ServiceErrorType {

    E_BANAFO_SERVICE_ERROR_WELL_KNOWN,

    E_BANAFO_SERVICE_ERROR_AUTHORIZATION_TOKEN,

    E_BANAFO_SERVICE_ERROR_DEVICE_CODE,

    E_BANAFO_SERVICE_ERROR_AUTHORIZATION_EXPIRED,

    E_BANAFO_SERVICE_ERROR_AUTHORIZATION_DENY;
}
