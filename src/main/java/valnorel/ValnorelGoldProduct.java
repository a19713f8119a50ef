/*
 * Describes the premium product to the in-app purchase base class and reacts to changes in its
 * status. getStatus builds a ProductStatus whose callbacks forward to a newly built
 * StatusListener. Becoming valid while wasNotValid() is true upgrades everything through
 * ValnorelApp. A true flag from onNotValid or onLocked reloads the accounts through PhoneUtils.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * The one-time premium product; ValnorelApp.isPremium reads its status.
 */
public class ValnorelGoldProduct extends InAppPurchaseProduct {
    @Override
    public ProductStatus getStatus() {
        return new ProductStatus(getStatusListener()) {
            @Override
            public String getStorageKey() {
                // The status is stored under "gold", a different key from the product's own
                // "goldf".
                return "gold";
            }

            @Override
            public void onValid() {
                getStatusListener().onValidityChanged(wasNotValid());
            }

            @Override
            public void onNotValid() {
                // The not-valid and the locked callbacks both go to onLockChanged, passing
                // wasValid() and wasActive() respectively.
                getStatusListener().onLockChanged(wasValid());
            }

            @Override
            public void onLocked() {
                getStatusListener().onLockChanged(wasActive());
            }
        };
    }

    @Override
    public StatusListener getStatusListener() {
        // Each call returns a new listener; it holds no state, so the instances all behave the
        // same.
        return new StatusListener() {
            @Override
            public void onValidityChanged(boolean isNotValid) {
                if (isNotValid) {
                    ValnorelApp.getInstance().upgradeAllToPro();
                }
            }

            @Override
            public void onLockChanged(boolean isLocked) {
                if (isLocked) {
                    PhoneUtils.reloadAccounts();
                }
            }
        };
    }

    @Override
    public String getStorageKey() {
        return "goldf";
    }

    /**
     * @return Title string resource ID
     */
    @Override
    public int getTitleRes() {
        return R.string.config_label_valnorel_pro_premium_section;
    }

    /**
     * @return Description string resource ID
     */
    @Override
    public int getDescriptionRes() {
        return R.string.includes_all_these_features;
    }

    /**
     * @return Product ID
     */
    @Override
    public String getProductId() {
        return "valnorel_gold";
    }
}
