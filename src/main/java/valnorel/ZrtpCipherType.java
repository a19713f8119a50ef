/*
 * Six ZRTP cipher types: three AES entries and three 2FS entries.
 */
package valnorel;

public enum ZrtpCipherType {
    E_ZRTP_CIPHER_AES1,
    E_ZRTP_CIPHER_AES2,
    E_ZRTP_CIPHER_AES3,
    E_ZRTP_CIPHER_2FS1,
    E_ZRTP_CIPHER_2FS2,
    E_ZRTP_CIPHER_2FS3
}
