/*
 * Four ZRTP authentication tag types, named HS32, HS80, SK32 and SK64.
 */
package valnorel;

public enum ZrtpAuthType {
    E_ZRTP_AUTH_HS32,
    E_ZRTP_AUTH_HS80,
    E_ZRTP_AUTH_SK32,
    E_ZRTP_AUTH_SK64
}
