/*
 * Formats integers as encrypted text and parses them back.
 */
package valnorel;

import androidx.annotation.NonNull;

public class EncryptedIntegerConverter extends AesCipherConverter<Integer> {

    public EncryptedIntegerConverter() throws CryptoException {
        super();
    }

    public Integer parseInteger(@NonNull String value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        // Only the plain string "0" is read without decrypting; every other value must be
        // ciphertext, and decrypted text that is not an integer throws NumberFormatException
        // rather than CryptoException.
        if (value.equals("0")) {
            return 0x00000000;
        } else {
            return Integer.valueOf(decryptString(value));
        }
    }

    public String formatInteger(@NonNull Integer value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        return encryptString(value.toString());
    }
}
