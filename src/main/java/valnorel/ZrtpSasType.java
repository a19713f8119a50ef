/*
 * Declares two constants, with ordinals 0 and 1, and no other behaviour.
 */
package valnorel;

public enum ZrtpSasType {
    E_ZRTP_SAS_B32,
    E_ZRTP_SAS_B256;

    private ZrtpSasType() {
    }
}
