/*
 * Keeps configuration values in memory under integer keys, with strings in one map, lists in
 * another, and a loaded flag. Every method synchronizes on the instance, so writers and readers of
 * the maps do not interleave.
 */
package valnorel;

import java.util.HashMap;
import java.util.List;

public final class ConfigStore2 implements Configuration2 {

    public static final Configuration2 INSTANCE = new ConfigStore2();

    public final HashMap<Integer, List<?>> listConfigs = new HashMap<>();
    public final HashMap<Integer, String> stringConfigs = new HashMap<>();

    public boolean loaded = false;

    public static Configuration2 getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void putString(int key, String value) {
        this.stringConfigs.put(key, value);
    }

    @Override
    public synchronized void putList(int key, List<?> value) {
        this.listConfigs.put(key, value);
    }

    @Override
    public synchronized void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    @Override
    public synchronized boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public synchronized boolean getBoolean(int key) {
        // A missing key yields false, since Boolean.valueOf(null) is false; only "true", in any
        // letter case, gives true.
        return Boolean.valueOf(this.stringConfigs.get(key));
    }

    @Override
    public synchronized Integer getInteger(int key) {
        // A missing or non-numeric value throws NumberFormatException rather than returning null.
        return Integer.valueOf(this.stringConfigs.get(key));
    }

    @Override
    public synchronized String getString(int key) {
        return this.stringConfigs.get(key);
    }

    @Override
    public synchronized List<String> getStringList(int key) {
        // The cast is unchecked, so an element of the wrong type fails only when the caller reads
        // it; a missing key returns null.
        return (List<String>) this.listConfigs.get(key);
    }

    @Override
    public synchronized List<Integer> getIntegerList(int key) {
        return (List<Integer>) this.listConfigs.get(key);
    }
}
