/*
 * Lists where an HTTP request parameter goes: in the URL or in the body.
 */
package valnorel;

public enum HttpParameterType
{
    E_HTTP_REQUEST_PARAMETER_TYPE_URL,
    E_HTTP_REQUEST_PARAMETER_TYPE_BODY,
}
