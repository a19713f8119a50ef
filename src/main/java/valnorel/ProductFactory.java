/*
 * Turns product ids and config bitmasks into product and purchase-item objects. Config integer
 * 2402 is a mask of enabled products with one bit each: 1 G729, 2 H264, 4 gold, 8 push monthly, 16
 * push yearly, 32 combo monthly, 64 combo yearly. Config integer 2409 is a second mask over the
 * same bits. isBlocked reads the first mask and isSelectable reads both, and every list builder
 * calls them, so the output follows the current config values. Each call creates fresh product
 * instances.
 */
package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class ProductFactory {

    /**
     * Wraps the billing Purchase only to read its product id. createProduct throws
     * IllegalArgumentException for unknown or disabled ids.
     */
    public static PurchasableProduct fromPurchase(Purchase purchase) {
        final PurchaseRecord record = new PurchaseRecordImpl(purchase);
        if (LogFlags.isDebugLogging()) {
            Logger.log("PFactory", "of ");
        }
        return createProduct(record.getProductId());
    }

    /**
     * True unless both combo bits are blocked, that is, when at least one combo product is
     * enabled.
     */
    public static boolean isComboAvailable() {
        return !(isBlocked(64) &&
                isBlocked(32));
    }

    /**
     * True when at least one combo product is enabled and has its bit set in 2409. False when both
     * combos are blocked or neither bit is set.
     */
    public static boolean isComboSelectable() {
        return !(isSelectable(64) &&
                isSelectable(32));
    }

    /**
     * Same rule as isComboSelectable, applied to the push bits 16 and 8.
     */
    public static boolean isPushSelectable() {
        return !(isSelectable(16) &&
                isSelectable(8));
    }

    /**
     * True when none of the mask's bits are set in 2402. Example: with 2402 = 5 (bits 1 and 4),
     * isBlocked(2) computes 2 & 5 = 0 and returns true, while isBlocked(4) computes 4 & 5 = 4 and
     * returns false.
     */
    public static boolean isBlocked(int mask) {
        Integer enabledMask = ConfigStore.getConfiguration().getInteger(2402);
        return (mask & enabledMask) == 0;
    }

    /**
     * A blocked product counts as selectable. For an enabled product the result is true when its
     * bit is clear in 2409. Example: with 2402 = 24 and 2409 = 8, isSelectable(8) is false and
     * isSelectable(16) is true.
     */
    public static boolean isSelectable(int mask) {
        if (isBlocked(mask)) {
            return true; // selected if is not available
        }
        Integer config = ConfigStore.getConfiguration().getInteger(2409);
        return (mask & config) == 0;
    }

    public static ComboYearlyProduct createComboYearly() {
        return new ComboYearlyProduct();
    }

    public static ComboMonthlyProduct createComboMonthly() {
        return new ComboMonthlyProduct();
    }

    /**
     * Builds items for products whose isSelectable is false. It adds one combined combo item, then
     * one combined push item, then one item per codec product, with the gold product wrapped in
     * GoldFeatures.
     */
    public static List<PurchaseItem> buildItemsForActive() {
        final List<PurchaseItem> items = new ArrayList<>();
        final List<PurchasableProduct> combo = getSelectableCombos();
        final List<PurchasableProduct> push = getSelectablePushSubs();
        final List<PurchasableProduct> ipb = getSelectableCodecs();

        if (!combo.isEmpty()) {
            items.add(new ComboPremiumOffer());
        }

        if (!push.isEmpty()) {
            items.add(new PushPurchaseItem());
        }

        if (!ipb.isEmpty()) {
            for (PurchasableProduct p : ipb) {
                if (p instanceof ValnorelGoldProduct) {
                    items.add(new GoldFeatures(p));
                } else {
                    items.add(new ProductPurchaseItem(p));
                }
            }
        }
        return items;
    }

    /**
     * Covers the opposite side from buildItemsForActive. A group item is added only when the group
     * has an enabled product but none with its 2409 bit set, and at least one of the group reports
     * isProductValid. Single products need isSelectable true and isProductValid.
     */
    public static List<PurchaseItem> buildItemsForValid() {
        final List<PurchaseItem> items = new ArrayList<>();
        final List<PurchasableProduct> combo = getComboSubscriptions();
        final List<PurchasableProduct> push = getPushSubscriptions();

        // add the combo item once if any combo subscription is valid
        if (!combo.isEmpty() && !isComboSelectable()) {
            for (PurchasableProduct p : combo) {
                if (p.isProductValid()) {
                    items.add(new ComboPremiumOffer());
                    break;
                }
            }
        }

        // add the push item once if any push subscription is valid
        if (!push.isEmpty() && !isPushSelectable()) {
            for (PurchasableProduct p : push) {
                if (p.isProductValid()) {
                    items.add(new PushPurchaseItem());
                    break;
                }
            }
        }

        // The candidates are enabled codec products whose bit is clear in 2409. The blocked check
        // is needed because isSelectable alone also returns true for blocked products.
        final List<PurchasableProduct> ipb = new ArrayList<>();
        if (!isBlocked(1) &&
                isSelectable(1)) {
            ipb.add(new G729CodecProduct());
        }
        if (!isBlocked(2) &&
                isSelectable(2)) {
            ipb.add(new H264CodecProduct());
        }
        if (!isBlocked(4) &&
                isSelectable(4)) {
            ipb.add(new ValnorelGoldProduct());
        }

        if (!ipb.isEmpty()) {
            for (PurchasableProduct p : ipb) {
                if (p.isProductValid()) {
                    items.add(new ProductPurchaseItem(p));
                }
            }
        }

        return items;
    }

    /**
     * Lists the enabled codec products and ignores 2409; getPushSubscriptions and
     * getComboSubscriptions apply the same rule to their own bits.
     */
    public static List<PurchasableProduct> getCodecProducts() {
        final List<PurchasableProduct> products = new ArrayList<>();
        if (!isBlocked(1)) {
            products.add(new G729CodecProduct());
        }
        if (!isBlocked(2)) {
            products.add(new H264CodecProduct());
        }
        if (!isBlocked(4)) {
            products.add(new ValnorelGoldProduct());
        }
        return products;
    }

    public static List<PurchasableProduct> getPushSubscriptions() {
        final List<PurchasableProduct> subs = new ArrayList<>();
        if (!isBlocked(8)) {
            subs.add(new PushMonthlyProduct());
        }
        if (!isBlocked(16)) {
            subs.add(new PushYearlyProduct());
        }
        return subs;
    }

    public static List<PurchasableProduct> getComboSubscriptions() {
        final List<PurchasableProduct> subs = new ArrayList<>();
        if (!isBlocked(32)) {
            subs.add(new ComboMonthlyProduct());
        }
        if (!isBlocked(64)) {
            subs.add(new ComboYearlyProduct());
        }
        return subs;
    }

    /**
     * Throws IllegalArgumentException both for ids not listed here and for listed ids whose bit is
     * blocked in 2402, so callers such as fromPurchase must handle it. A null id throws
     * NullPointerException from the string switch.
     */
    public static PurchasableProduct createProduct(String productId) {
        final PurchasableProduct product;
        switch (productId) {
            case "combo_monthly":
                if (isBlocked(32)) {
                    throw new IllegalArgumentException("ComboMonthlySubscriptionProduct is not available");
                }
                product = new ComboMonthlyProduct();
                break;
            case "combo_yearly":
                if (isBlocked(64)) {
                    throw new IllegalArgumentException("ComboYearlySubscriptionProduct is not available");
                }
                product = new ComboYearlyProduct();
                break;
            case "valnorel_monthly":
                if (isBlocked(8)) {
                    throw new IllegalArgumentException("PushMonthlySubscriptionProduct is not available");
                }
                product = new PushMonthlyProduct();
                break;
            case "valnorel_annual":
                if (isBlocked(16)) {
                    throw new IllegalArgumentException("PushYearlySubscriptionProduct is not available");
                }
                product = new PushYearlyProduct();
                break;
            case "codec_h264":
                if (isBlocked(2)) {
                    throw new IllegalArgumentException("H264 is not available");
                }
                product = new H264CodecProduct();
                break;
            case "codec_g729":
                if (isBlocked(1)) {
                    throw new IllegalArgumentException("G729 is not available");
                }
                product = new G729CodecProduct();
                break;
            case "valnorel_gold":
                if (isBlocked(4)) {
                    throw new IllegalArgumentException("ValnorelGold is not available");
                }
                product = new ValnorelGoldProduct();
                break;
            default:
                throw new IllegalArgumentException("Product with this " +
                        productId + " productId does not exist. ");
        }
        return product;
    }

    /**
     * Lists enabled codecs whose bit is set in 2409, in the order G729, H264, gold. The two
     * methods after this one use the same rule for the push and combo bits.
     */
    public static List<PurchasableProduct> getSelectableCodecs() {
        final List<PurchasableProduct> products = new ArrayList<>();
        if (!isSelectable(1)) {
            products.add(new G729CodecProduct());
        }
        if (!isSelectable(2)) {
            products.add(new H264CodecProduct());
        }
        if (!isSelectable(4)) {
            products.add(new ValnorelGoldProduct());
        }
        return products;
    }

    public static List<PurchasableProduct> getSelectablePushSubs() {
        final List<PurchasableProduct> subs = new ArrayList<>();
        if (!isSelectable(8)) {
            subs.add(new PushMonthlyProduct());
        }
        if (!isSelectable(16)) {
            subs.add(new PushYearlyProduct());
        }
        return subs;
    }

    public static List<PurchasableProduct> getSelectableCombos() {
        final List<PurchasableProduct> subs = new ArrayList<>();
        if (!isSelectable(32)) {
            subs.add(new ComboMonthlyProduct());
        }
        if (!isSelectable(64)) {
            subs.add(new ComboYearlyProduct());
        }
        return subs;
    }

    public static PushYearlyProduct createPushYearly() {
        return new PushYearlyProduct();
    }

    public static PushMonthlyProduct createPushMonthly() {
        return new PushMonthlyProduct();
    }

}
