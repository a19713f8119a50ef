// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
