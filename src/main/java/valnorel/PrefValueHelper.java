/*
 * Returns the first SKU of a purchase record, or an empty string when the record lists none, and
 * logs the list size when debug logging is on.
 */
package valnorel;

import java.util.List;

public final class PrefValueHelper {
    public static String getFirstSku(PurchaseRecord record) {
        List<String> skuList = record.getSkus();
        if (LogFlags.isDebugLogging()) {
            Logger.log("PWrapper", "size " + skuList.size() + " " + record);
        }
        if (skuList.isEmpty()) {
            return "";
        }
        return skuList.get(0);
    }
}
