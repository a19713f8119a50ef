/*
 * Builds a scrolled vertical list in code and keeps it current through three paths, all ending in
 * showItems. A ProductUpdatedReceiver is registered before the first draw, one ProductCache query
 * is made per product type with a callback that redraws, and LocalBillingManager.queryPurchases is
 * started. showItems clears the layout and asks ProductFactory for the current items each time, so
 * redraws never pile up. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.valnorel.android.billing.v3.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorel.android.billing.v3.product.ProductUpdatedReceiver;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

import valnorel.FeatureOffer;
import valnorel.LocalBillingManager;
import valnorel.ProductCache;
import valnorel.ProductFactory;
import valnorel.ProductPurchaseItem;
import valnorel.PurchasableProduct;
import valnorel.PurchaseItem;
import valnorel.SubscriptionProduct;

/**
 * Lists the products on offer (ProductFactory.buildItemsForActive) with their price and state: a
 * paid product shows the subscribed label, an unpaid one its purchase button. Store details and
 * purchases are queried again on open, and the list is rebuilt on every product update.
 */
public class PremiumFeaturesActivity extends BaseAppCompatActivity implements ProductUpdatedReceiver.ProductUpdateListener {
    public LinearLayout itemsLayout;
    public BroadcastReceiver productReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.config_label_premium_features);

        ScrollView scrollView = new ScrollView(this);
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        itemsLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(itemsLayout);
        setContentView(scrollView);

        // Registered before the first showItems and before the queries below, so no update they
        // trigger is missed.
        productReceiver = ProductUpdatedReceiver.register(this, this);
        showItems();

        for (PurchasableProduct.ProductType type : PurchasableProduct.ProductType.allTypes()) {
            // Each type answers on its own, so the list may be rebuilt once per type; the map
            // passed back is ignored.
            ProductCache.getInstance().queryProducts(this, type, map -> showItems());
        }
        LocalBillingManager.getInstance(this).queryPurchases();
    }

    @Override
    protected void onDestroy() {
        // Ends the local manager's reference to this activity as listener; clearing the field
        // afterwards leaves nothing to unregister twice.
        ProductUpdatedReceiver.unregisterReceiver(productReceiver);
        productReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onProductUpdated() {
        showItems();
    }

    public final void showItems() {
        itemsLayout.removeAllViews();
        List<PurchaseItem> items = ProductFactory.buildItemsForActive();
        for (PurchaseItem item : items) {
            itemsLayout.addView(createItemView(item));
        }
    }

    public final View createItemView(PurchaseItem item) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 8 dp above and below each item, for example 16 px at density 2.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        layout.setPadding(0, padding, 0, padding);

        TextView title = new TextView(this);
        title.setText(item.getTitle(this));
        layout.addView(title);

        TextView description = new TextView(this);
        description.setText(item.getDescription(this));
        layout.addView(description);

        Button button = new Button(this);
        button.setText(item.getButtonLabel(this));
        TextView state = new TextView(this);

        // FeatureOffer items list their features and take their click action from the offer, and
        // ProductPurchaseItem items show a price and launch the purchase themselves. Any other
        // item gets a button with no listener.
        if (item instanceof FeatureOffer) {
            FeatureOffer offer = (FeatureOffer) item;
            for (String feature : offer.getFeatures(this)) {
                TextView featureView = new TextView(this);
                featureView.setText("\u2022 " + feature);
                layout.addView(featureView);
            }
            button.setOnClickListener(offer.getPurchaseClickListener());
        } else if (item instanceof ProductPurchaseItem) {
            PurchasableProduct product = ((ProductPurchaseItem) item).getProduct();
            TextView price = new TextView(this);
            price.setText(product.createPrice(this).getAmount());
            layout.addView(price);
            // Subscriptions launch as SUBS_PUSH and everything else as ONE_TIME, so any
            // subscription product listed here goes through the SUBS_PUSH flow.
            PurchasableProduct.ProductType type = product instanceof SubscriptionProduct
                    ? PurchasableProduct.ProductType.SUBS_PUSH
                    : PurchasableProduct.ProductType.ONE_TIME;
            button.setOnClickListener(v -> product.launchPurchase(this, type));
        }

        // A valid item shows the subscribed label in place of its button, so a paid product offers
        // no purchase from this screen; the button built above is then left unused.
        if (item.isValid()) {
            state.setText(R.string.label_subscribed);
            layout.addView(state);
        } else {
            layout.addView(button);
        }
        return layout;
    }
}
