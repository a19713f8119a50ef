/*
 * Base class for typed values stored as strings in SharedPreferences; subclasses supply serialize
 * and deserialize. The constructor encrypts the key once with EncryptedStringConverter, and every
 * read and write uses that encrypted key.
 */
package valnorel;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public abstract class SharedPreference<T> {

    public SharedPreferences sharedPreferences;
    public String key;

    public SharedPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
        this.key = (new EncryptedStringConverter()).encrypt(key);
        this.sharedPreferences = sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public abstract T deserialize(String entry) throws CryptoException;

    public abstract String serialize(T entry) throws CryptoException;

    public T getValue(@NonNull T defaultValue) throws CryptoException {
        // The default is serialized first so that a missing entry still comes back through
        // deserialize; for example, an absent key with default true yields the decoded form of
        // true.
        String value = serialize(Preconditions2.checkNotNull(defaultValue));
        String entry = this.getSharedPreferences().getString(key, value);
        return deserialize(entry);
    }

    public void setValue(@NonNull T newValue) throws CryptoException {
        newValue = Preconditions2.checkNotNull(newValue);
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putString(key, serialize(newValue));
        editor.apply();
    }

}
