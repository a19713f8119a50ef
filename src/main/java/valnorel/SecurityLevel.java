/*
 * StatisticsDialog shows the constant's name exactly as written here in its security line.
 */
package valnorel;

/**
 * Media security level of a call channel, as the engine reports it.
 */
public enum SecurityLevel {
    E_CALL_SECURITY_NONE,
    E_CALL_SECURITY_SDES_SRTP,
    E_CALL_SECURITY_ZRTP_SRTP,
    E_CALL_SECURITY_ZRTP_UNCOFRIMED
}
