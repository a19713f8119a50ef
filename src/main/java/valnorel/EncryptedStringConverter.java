/*
 * Null-checked pass-through to the base class: encrypt returns Base64 ciphertext of the UTF-8
 * text, decrypt reverses it, and both fail with CryptoException when the cipher step fails.
 */
package valnorel;

import androidx.annotation.NonNull;

public class EncryptedStringConverter extends AesCipherConverter<String> {

    public EncryptedStringConverter() throws CryptoException {
        super();
    }

    public String encrypt(@NonNull String value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        return encryptString(value);
    }

    public String decrypt(@NonNull String value) throws CryptoException {
        value = Preconditions2.checkNotNull(value);
        return decryptString(value);
    }
}
