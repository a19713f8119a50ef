/*
 * Four ZRTP hash types: S256, S384, N256 and N384, as enum constants.
 */
package valnorel;

public enum ZrtpHashType {
    E_ZRTP_HASH_S256,
    E_ZRTP_HASH_S384,
    E_ZRTP_HASH_N256,
    E_ZRTP_HASH_N384
}
