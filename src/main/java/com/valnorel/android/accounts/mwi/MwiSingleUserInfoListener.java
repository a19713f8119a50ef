/*
 * Per-account callback. The manager calls onChange only when getAccountId matches the update.
 */
package com.valnorel.android.accounts.mwi;

public interface MwiSingleUserInfoListener {
    void onChange(MwiUserInfo mwiUserInfo);
    int getAccountId();
}
