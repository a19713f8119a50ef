/*
 * Interface for an entry that ProductFactory builds for display: text, a button label and a
 * validity check.
 */
package valnorel;

import android.content.Context;

public interface PurchaseItem {
    String getTitle(Context ctx);
    String getDescription(Context ctx);
    boolean isValid();
    String getButtonLabel(Context ctx);
}
