/*
 * Abstract base that maps the general PurchaseItem calls onto feature-specific ones.
 * getDescription returns getSummary and isValid returns isProductValid, so subclasses implement
 * only the feature methods plus the title and button label.
 */
package valnorel;

import android.content.Context;
import android.view.View;

/**
 * A purchase list entry that groups the subscriptions of one feature set.
 */
public abstract class FeatureOffer implements PurchaseItem {
    public abstract boolean isPurchased();

    public abstract boolean isProductValid();

    public abstract String getSummary(Context context);

    public abstract String[] getFeatures(Context context);

    public abstract View.OnClickListener getPurchaseClickListener();

    public abstract String getPurchasedLabel(Context context);

    /**
     * Redeclared abstract so that each subclass must supply its own title.
     */
    @Override
    public abstract String getTitle(Context context);

    @Override
    public abstract String getButtonLabel(Context context);

    @Override
    public String getDescription(Context context) {
        return getSummary(context);
    }

    @Override
    public boolean isValid() {
        return isProductValid();
    }
}
