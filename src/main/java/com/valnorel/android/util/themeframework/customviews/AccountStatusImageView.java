/*
 * Picks the icon for an account from its registration status, or shows a tinted lock instead. The
 * two methods share one tint state on the view: updateStatus clears it and setLockedState sets it,
 * so whichever is called last decides both the icon and the tint.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ColorResources2;
import valnorel.SipUserAccount;

/**
 * Account status icon of the account lists: one icon per registration status (the same icons as
 * the widget's account picker), or a lock, tinted with the theme's ic_account_locked colours, for
 * an account that needs an upgrade.
 */
public class AccountStatusImageView extends AppCompatImageView {

    public AccountStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountStatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateStatus(SipUserAccount.AccountStatus status) {
        // A status icon keeps its own colours; only the lock is tinted.
        ImageViewCompat.setImageTintList(this, null);
        // status must not be null, since equals is called on it; FAILED and DISCONNECTED share one
        // icon, and any other status value falls through to the not-registered icon.
        if (status.equals(SipUserAccount.AccountStatus.READY)) {
            setImageResource(R.drawable.ic_account_registered);
        } else if (status.equals(SipUserAccount.AccountStatus.REGISTERING)) {
            setImageResource(R.drawable.ic_account_registering);
        } else if (status.equals(SipUserAccount.AccountStatus.FAILED)
                || status.equals(SipUserAccount.AccountStatus.DISCONNECTED)) {
            setImageResource(R.drawable.ic_account_failed);
        } else {
            setImageResource(R.drawable.ic_account_not_registered);
        }
    }

    public void setLockedState() {
        // Both steps are needed each time, because updateStatus removes the tint and a later lock
        // would otherwise show untinted.
        setImageResource(R.drawable.ic_account_locked);
        ImageViewCompat.setImageTintList(this, ColorResources2.getInstance().getColorStateList(R.color.ic_account_locked));
    }
}
