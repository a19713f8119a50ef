/*
 * Creates an Android class loader that searches the given path before its parent.
 */
package valnorel;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaders {
    public static DelegateLastClassLoader createDelegateLastLoader(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }
}
