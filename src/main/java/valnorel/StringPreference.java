/*
 * Values are encrypted on write and decrypted on read, so getValue with a missing entry returns
 * the default after a full encrypt and decrypt round trip.
 */
package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a String through EncryptedStringConverter, the same converter used for keys.
 */
public class StringPreference extends SharedPreference<String> {

    public StringPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
        super(sharedPreferences, key);
    }


    @Override
    public String deserialize(String entry) throws CryptoException {
        return (new EncryptedStringConverter()).decrypt(entry);
    }

    @Override
    public String serialize(String entry) throws CryptoException {
        return (new EncryptedStringConverter()).encrypt(entry);
    }
}
