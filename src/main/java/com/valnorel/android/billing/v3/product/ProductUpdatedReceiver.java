/*
 * Wraps a single LocalBroadcastManager action so that billing code and screens need no reference
 * to each other. notifyProductUpdated sends the intent within the process, register wraps a
 * listener in a receiver and registers it, and unregisterReceiver removes it. Every register must
 * be matched by unregisterReceiver; until then the manager keeps holding the receiver and, through
 * it, the listener.
 */
package com.valnorel.android.billing.v3.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Local broadcast sent whenever a product's status changes (ProductStatus.notifyChanged); screens
 * that show product state register one to refresh.
 */
public class ProductUpdatedReceiver extends BroadcastReceiver {
    public static final String ACTION_PRODUCT_UPDATED = "com.valnorel.android.billing.v3.product.PRODUCT_UPDATED";

    public interface ProductUpdateListener {
        void onProductUpdated();
    }

    public final ProductUpdateListener listener;

    public ProductUpdatedReceiver(ProductUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check keeps the listener quiet if the receiver is ever registered for other
        // actions too; a null listener turns the receiver into a no-op.
        if (listener != null && ACTION_PRODUCT_UPDATED.equals(intent.getAction())) {
            listener.onProductUpdated();
        }
    }

    public static void notifyProductUpdated() {
        // LocalBroadcastManager keeps one instance per process, so this reaches the same manager
        // that register used with the caller's application context.
        LocalBroadcastManager.getInstance(ValnorelApp.getContext())
                .sendBroadcast(new Intent(ACTION_PRODUCT_UPDATED));
    }

    public static BroadcastReceiver register(Context context, ProductUpdateListener listener) {
        ProductUpdatedReceiver receiver = new ProductUpdatedReceiver(listener);
        // Registering through the application context keeps the manager from holding the caller's
        // own context; the listener is still held until unregistered.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(receiver, new IntentFilter(ACTION_PRODUCT_UPDATED));
        return receiver;
    }

    /**
     * A null receiver (never registered) is ignored.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).unregisterReceiver(receiver);
    }
}
