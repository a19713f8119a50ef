/*
 * Clicking this preference immediately deletes the stored SSL certificate data through
 * ValnorelDatabase, then shows a dialog whose message reports it. init registers the click
 * listener after the base setup. The dialog is shown through the support fragment manager of the
 * AppCompatActivity found from the preference's context.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActivityUtils;
import valnorel.BaseDialog2;
import valnorel.ConfirmDialogFragment;
import valnorel.ValnorelDatabase;

public class ClearCertificationCache extends PreferenceWrapper
    implements Preference.OnPreferenceClickListener {
    
    
    public ClearCertificationCache(Context context) {
        super(context);
    }

    public ClearCertificationCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearCertificationCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        ValnorelDatabase db = ValnorelDatabase.getInstance();
        // The data is deleted before the dialog appears, whatever happens to the dialog, which
        // only reports the result.
        db.deleteSslCertData();
        ConfirmDialogFragment dialog = new BaseDialog2("CleardCertificationCacheFragment");
        dialog.getConfig().setMessage(context.getString(R.string.trusted_ssl_certificates_list_dialog_msg));
        AppCompatActivity activity = ActivityUtils.findAppCompatActivity(context);
        dialog.show(activity.getSupportFragmentManager());

        // Returning false lets the default click handling run after this.
        return false;
    }

}
