/*
 * Fetches and shows an account's balance. requestBalance fills the credentials into the account's
 * balance URL and starts a BalanceRequest with this view as listener. That request's onSuccess or
 * onError then sets the text.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;

import valnorel.ApiRequest;
import valnorel.BalanceRequest;
import valnorel.SipUserAccount;

/**
 * The drawer header's balance line: asks the account's balance URL (from provisioning) for the
 * balance and shows it with its currency. The URL's ${USERNAME} and ${PASSWORD} placeholders take
 * the account's credentials, as the rate URL's do in the dialpad.
 */
public class BalanceTextView extends CustomTextView implements ApiRequest.Listener<BalanceXml> {

    public BalanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestBalance(SipUserAccount account) {
        String url = account.getBalanceUrl();
        String username = account.getUsername();
        String password = account.getPassword();
        // Without a URL or credentials no request is made, and the text stays as it was.
        if (TextUtils.isEmpty(url) || username == null || password == null) {
            return;
        }
        // A plain text replace of every occurrence, so "?u=${USERNAME}" for user 1001 becomes
        // "?u=1001".
        url = url.replace("${USERNAME}", username);
        url = url.replace("${PASSWORD}", password);
        new BalanceRequest(url, this).validateCertificate();
    }

    @Override
    public void onSuccess(BalanceXml response) {
        if (response == null || TextUtils.isEmpty(response.getBalance())) {
            setText(null);
            return;
        }
        String currency = response.getCurrency();
        // A balance of 12.50 with currency EUR shows as "12.50 EUR"; with no currency, only the
        // balance shows.
        setText(TextUtils.isEmpty(currency)
                ? response.getBalance()
                : response.getBalance() + " " + currency);
    }

    @Override
    public void onError(ApiRequest apiRequest, String errorMessage) {
        // Any failure clears the line rather than keeping an old balance.
        setText(null);
    }
}
