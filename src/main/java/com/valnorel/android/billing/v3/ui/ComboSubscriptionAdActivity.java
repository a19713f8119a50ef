/*
 * Builds its screen in code: a scroll view holding one vertical layout. showOffer fills it from a
 * ComboPremiumOffer (title, summary, bulleted features), then adds one purchase button per combo
 * product that ProductFactory does not block, then a cancel button. showOffer runs once at
 * creation with whatever is cached, and again when ProductCache answers the combo query. It clears
 * the layout first, so the second pass replaces the content instead of appending to it.
 */
package com.valnorel.android.billing.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ComboPremiumOffer;
import valnorel.ComboMonthlyProduct;
import valnorel.ComboYearlyProduct;
import valnorel.ProductCache;
import valnorel.ProductFactory;
import valnorel.PurchasableProduct;

/**
 * Startup screen offering the combo subscriptions (monthly and yearly). It is one of the startup
 * screens that MainActivity opens with request code 700: closing it, by its button or by back,
 * reports 701 so that startup goes on.
 */
public class ComboSubscriptionAdActivity extends BaseAppCompatActivity {
    public static final int RESULT_CONTINUE = 701;

    public LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 the padding is 32 px, and the int cast drops
        // fractions, so density 1.33 gives 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        scrollView.addView(layout);
        setContentView(scrollView);

        showOffer();
        // The callback ignores the map it receives and rebuilds the whole offer.
        ProductCache.getInstance().queryProducts(this, PurchasableProduct.ProductType.SUBS_COMBO, map -> showOffer());
    }

    public final void showOffer() {
        // Clearing first is what keeps a second call from duplicating every view.
        layout.removeAllViews();
        ComboPremiumOffer offer = new ComboPremiumOffer();

        TextView title = new TextView(this);
        title.setText(offer.getTitle(this));
        layout.addView(title);

        TextView summary = new TextView(this);
        summary.setText(offer.getSummary(this));
        layout.addView(summary);

        for (String feature : offer.getFeatures(this)) {
            TextView featureView = new TextView(this);
            featureView.setText("\u2022 " + feature);
            layout.addView(featureView);
        }

        // Each product has its own isBlocked check, so either button can be missing; with both
        // blocked, only the text and the cancel button remain.
        if (!ProductFactory.isBlocked(32)) {
            ComboMonthlyProduct monthly = ProductFactory.createComboMonthly();
            addPurchaseButton(monthly, monthly.getTitle(this) + " " + monthly.createPrice(this).getAmount());
        }
        if (!ProductFactory.isBlocked(64)) {
            ComboYearlyProduct yearly = ProductFactory.createComboYearly();
            // The yearly label uses the amount from createMonthlyPrice, while the monthly label
            // uses createPrice.
            addPurchaseButton(yearly, yearly.getTitle(this) + " " + yearly.createMonthlyPrice(this).getAmount());
        }

        Button close = new Button(this);
        close.setText(R.string.button_cancel);
        close.setOnClickListener(v -> closeAd());
        layout.addView(close);
    }

    public final void addPurchaseButton(PurchasableProduct product, String label) {
        Button button = new Button(this);
        button.setText(label);
        // Both buttons launch with SUBS_COMBO, whichever product they hold.
        button.setOnClickListener(v -> product.launchPurchase(this, PurchasableProduct.ProductType.SUBS_COMBO));
        layout.addView(button);
    }

    public final void closeAd() {
        // An empty Intent goes with the result, so the caller receives a non-null data intent
        // alongside the result code.
        setResult(RESULT_CONTINUE, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; set
        // afterwards, the result would not reach the caller.
        setResult(RESULT_CONTINUE, new Intent());
        super.onBackPressed();
    }
}
