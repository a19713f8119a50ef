package valnorel;

/**
 * Interface for storing and retrieving app-related preferences.
 */
public interface PreferenceStore {

    /**
     * Saves a float value to preferences using a string resource ID.
     *
     * @param resId  ID of the string resource to use as a key.
     * @param value  float value to store.
     */
    void putFloatRes(int resId, float value);

    /**
     * Saves a boolean value to preferences using a string resource ID.
     *
     * @param resId  ID of the string resource to use as a key.
     * @param value  boolean value to store.
     */
    void putBooleanRes(int resId, boolean value);

    /**
     * Saves a string under the key named by a string resource ID.
     */
    void putStringRes(int resId, String value);

    /**
     * Retrieves a float value from preferences using a string resource ID.
     *
     * @param resId  ID of the string resource to use as a key.
     * @param defValue  default float value if key is not found.
     */
    float getFloat(int resId, float defValue);

    /**
     * Retrieves an int value from preferences using a string resource ID.
     *
     * @param resId  ID of the string resource to use as a key.
     * @param defValue  default int value if key is not found.
     */
    int getInt(int resId, int defValue);

    /**
     * Retrieves a boolean value from preferences using a string resource ID.
     *
     * @param resId  ID of the string resource to use as a key.
     * @param defValue  default boolean value if key is not found.
     */
    boolean getBoolean(int resId, boolean defValue);

    /**
     * Retrieves a boolean value from preferences using a string.
     *
     * @param key  key to be used to retrieve string.
     * @param defValue  default boolean value if key is not found.
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * Reads and writes a raw string key with no resource lookup.
     */
    String getString(String key, String defValue);

    void putBoolean(String key, boolean defValue);

    void putString(String key, String defValue);

    /**
     * Saves an int under the key named by a string resource ID.
     */
    void putIntRes(int resId, int value);

}
