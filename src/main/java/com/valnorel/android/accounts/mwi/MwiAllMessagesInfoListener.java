/*
 * Callback that receives the recomputed message totals each time they are published.
 */
package com.valnorel.android.accounts.mwi;

public interface MwiAllMessagesInfoListener {
    void onChange(MwiAllMessagesInfo allMessagesInfo);
}
