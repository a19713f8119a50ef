/*
 * Stores booleans as encrypted text and reads them back, while also accepting plain "true" or
 * "false".
 */
package valnorel;

import androidx.annotation.NonNull;

public class EncryptedBooleanConverter extends AesCipherConverter<Boolean> {

    public EncryptedBooleanConverter() throws CryptoException {
        super();
    }

    public Boolean parseBoolean(@NonNull String value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        // Plain values are matched case-insensitively before any decryption, so an unencrypted
        // "TRUE" gives true without using the cipher.
        if (value.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        } else if (value.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }

        final String decrypted = decryptString(value);
        // Boolean.valueOf also ignores case, so a decrypted "True" gives true; any other decrypted
        // text, such as "yes", fails.
        if (decrypted.equalsIgnoreCase("true") || decrypted.equalsIgnoreCase("false")) {
            return Boolean.valueOf(decrypted);
        }
        throw new CryptoException("Boolean value invalid");
    }

    public String formatBoolean(@NonNull Boolean value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        return encryptString(value.toString());
    }
}
