/*
 * Creates a new InspectionCompanion.UninitializedPropertyMapException with its no-argument
 * constructor and returns it without throwing it.
 */
package valnorel;

import android.view.inspector.InspectionCompanion;

public final class PropertyMapExceptionFactory {
    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
