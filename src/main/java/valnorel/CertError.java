/*
 * Certificate error flags with power-of-two values, so several can share one int mask; fromMask
 * turns a mask back into the list of flags it contains.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

public enum CertError {
    E_SCERR_NONE(0),
    E_SCERR_ISSUER(1),
    E_SCERR_CERT(2),
    E_SCERR_DATE(4),
    E_SCERR_REVOKED(8),
    E_SCERR_INTERNAL(16),
    E_SCERR_NAME(32);

    private final int id;

    CertError(int i) {
        id = i;
    }

    // Splits a bit mask into the contained error flags.
    public static List<CertError> fromMask(int i) {
        List<CertError> list = new ArrayList<>();
        // Zero yields a one-element list holding only E_SCERR_NONE.
        if (i == E_SCERR_NONE.getValue()) {
            list.add(E_SCERR_NONE);
            return list;
        }
        // Each flag is tested in ascending value order; mask 12 gives DATE (4) then REVOKED (8),
        // and bits with no flag, like 64, are ignored.
        CertError issuer = E_SCERR_ISSUER;
        if ((issuer.getValue() & i) == issuer.getValue()) {
            list.add(issuer);
        }
        CertError cert = E_SCERR_CERT;
        if ((cert.getValue() & i) == cert.getValue()) {
            list.add(cert);
        }
        CertError date = E_SCERR_DATE;
        if ((date.getValue() & i) == date.getValue()) {
            list.add(date);
        }
        CertError revoked = E_SCERR_REVOKED;
        if ((revoked.getValue() & i) == revoked.getValue()) {
            list.add(revoked);
        }
        CertError internal = E_SCERR_INTERNAL;
        if ((internal.getValue() & i) == internal.getValue()) {
            list.add(internal);
        }
        CertError name = E_SCERR_NAME;
        if ((name.getValue() & i) == name.getValue()) {
            list.add(name);
        }
        return list;
    }

    public int getValue() {
        return this.id;
    }
}
