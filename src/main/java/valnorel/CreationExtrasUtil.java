/*
 * Returns the shared empty CreationExtras instance, whatever owner is passed in.
 */
package valnorel;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasUtil {
    public static CreationExtras creationExtras(HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory) {
        // The argument is never read, so null is accepted here.
        return CreationExtras.Empty.INSTANCE;
    }
}
