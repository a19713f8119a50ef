/*
 * Secure protocol choices SSLv23 and TLS 1.0 to 1.3, plus unknown.
 */
package valnorel;

public enum SecureProtocol {
    E_SECURE_SSLv23,
    E_SECURE_TLSv1,
    E_SECURE_TLSv1_1,
    E_SECURE_TLSv1_2,
    E_SECURE_TLSv1_3,
    E_SECURE_UNKNOWN
}
