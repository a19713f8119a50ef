/*
 * SRTP keying modes: none, SDES or MIKEY, plus an unknown value.
 */
package valnorel;

public enum SrtpMode {
    E_SRTP_NONE,
    E_SRTP_SDES,
    E_SRTP_MIKEY,
    E_SRTP_UNKNOWN
}
