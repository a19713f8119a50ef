/*
 * Returns the Lifecycle that a LifecycleRegistryOwner exposes through getLifecycle_2, declared
 * non-null.
 */
package valnorel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleHelper {
    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner lifecycleOwner) {
        return lifecycleOwner.getLifecycle_2();
    }
}
