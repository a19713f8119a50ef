/*
 * A preference row that, when clicked, deletes stored certificates through the ValnorelDatabase
 * singleton and then shows a message saying so. init registers the click listener.
 * onPreferenceClick performs the deletion and then calls showClearedCertificatesDialog, which
 * looks up the hosting AppCompatActivity and shows a BaseDialog2 fragment through its support
 * fragment manager.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActivityUtils;
import valnorel.ConfirmDialogFragment;
import valnorel.BaseDialog2;
import valnorel.ValnorelDatabase;

/**
 * Clears cached certificates from within the application preferences
 */
public final class TlsClearCertificateList extends PreferenceWrapper implements Preference.OnPreferenceClickListener {

    public TlsClearCertificateList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TlsClearCertificateList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlsClearCertificateList(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
    }

    /**
     * Shows user dialog after deleting certificates
     */
    public final void showClearedCertificatesDialog() {
        // The dialog needs an AppCompatActivity for both the message string and the fragment
        // manager, so this preference must be hosted in one.
        final AppCompatActivity activity = ActivityUtils.findAppCompatActivity(this.getContext());
        ConfirmDialogFragment dialog = new BaseDialog2("ClearedTlsCertificationCachedFragment");
        dialog.getConfig().setMessage(activity.getString(R.string.tls_clear_cert_list_dialog_msg));
        dialog.show(activity.getSupportFragmentManager());
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {

        // Deletion happens right away on click, with no confirmation step, and the dialog is shown
        // only after deleteCertificates returns.
        ValnorelDatabase.getInstance().deleteCertificates();
        showClearedCertificatesDialog();
        // False leaves the click reported as not handled by this listener.
        return false;
    }
}
