/*
 * Deletes a file named cache under the app's storage base path when clicked, but only while
 * PollEventsService is running. init registers the click listener and enables the row only if
 * FeatureFlags2.isCodecSelectable() returns true. onPreferenceClick checks for the service, then
 * either runs clearCertificateCache and shows a dialog reporting it, or shows a failure dialog
 * without touching the file.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;

import valnorel.PhoneUtils;
import valnorel.ContactServices;
import valnorel.ActivityUtils;
import valnorel.StoragePathsFactory;
import valnorel.BaseDialog2;
import valnorel.ConfirmDialogFragment;
import valnorel.SipNativeEngine;
import valnorel.RegistrationException;
import valnorel.FeatureFlags2;

public final class ClearZrtpCache extends PreferenceWrapper
    implements Preference.OnPreferenceClickListener {

    public ClearZrtpCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearZrtpCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ClearZrtpCache(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
        // Evaluated once during init, so a later change in the flag does not change whether the
        // row is enabled.
        setEnabled(FeatureFlags2.isCodecSelectable());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        AppCompatActivity activity = ActivityUtils.findAppCompatActivity(context);
        // Without a running service the file is left alone, and a different dialog explains why.
        if (PollEventsService.hasInstance()) {
            clearCertificateCache();
            ConfirmDialogFragment dialog = new BaseDialog2("ClearedZrtpCertifCacheFragment");
            dialog.getConfig().setMessage(activity.getString(R.string.zrtp_cache_clear_dialog_msg));
            dialog.show(activity.getSupportFragmentManager());
        } else {
            ConfirmDialogFragment dialog = new BaseDialog2("ClearedZrtpCertifCacheFailedFragment");
            dialog.getConfig().setMessage(activity.getString(R.string.zrtp_cache_clear_service_not_running_dialog_msg));
            dialog.show(activity.getSupportFragmentManager());
        }
        // Returning false lets the default click handling continue.
        return false;
    }
    
    public final void clearCertificateCache() {
        try {
            SipNativeEngine api = ContactServices.getInstance();
            // Plain string concatenation, so the base path must already end with a separator for
            // "cache" to be placed inside it.
            String path = StoragePathsFactory.createStoragePaths().getBasePath() + "cache";
            // Detach the engine from the cache file before deleting it
            api.m2("");
            File file = new File(path);
            // File.delete reports failure by returning false, which is ignored here; a missing
            // file raises no error.
            file.delete();
            // The same path is passed back to m2 after the delete, whether or not the delete
            // succeeded. A RegistrationException from either m2 call skips the remaining steps and
            // goes to PhoneUtils.handleException.
            api.m2(path);
        } catch (RegistrationException e) {
            PhoneUtils.handleException("ClearZrtpCache", e);
        }
    }

}
