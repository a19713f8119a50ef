/*
 * HTTP request methods, plus a default entry.
 */
package valnorel;

public enum HttpMethod {

    E_FM_DEFAULT,

    E_FM_HTTP_GET,

    E_FM_HTTP_POST,

    E_FM_HTTP_PUT,

    E_FM_HTTP_DELETE,

    E_FM_HTTP_HEAD,

    E_FM_HTTP_UPDATE;
}
