/*
 * Hosts the TLS certificate error dialog. onCreate reads the certificate from the "info_parcel"
 * extra and shows the dialog once, while onStart and onStop keep the static showing flag that
 * isShowing reports.
 */
package com.valnorel.android.ui;

import android.os.Bundle;

import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;

import valnorel.CertErrorDialogController;

/**
 * Screen that the engine opens (ContactServices.onSecureCertError) when a server's TLS certificate
 * fails verification. It hosts the certificate error dialog for the certificate in the
 * "info_parcel" extra; the dialog's Back and Proceed buttons close it.
 */
public class CertErrorActivity extends BaseAppCompatActivity {

    /** True while the screen is started, so the engine opens it only once at a time. */
    private static volatile boolean showing;

    /**
     * Read without a lock; the field is volatile, so a caller on another thread sees the latest
     * value set by onStart or onStop.
     */
    public static boolean isShowing() {
        return showing;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showing = true;
    }

    @Override
    protected void onStop() {
        // Cleared whenever the screen stops, including when another screen covers it.
        showing = false;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TLSCertInfoModelParcel certInfo = getIntent().getParcelableExtra("info_parcel");
        // Without a certificate there is nothing to show, so the screen closes at once.
        if (certInfo == null) {
            finish();
            return;
        }

        // The dialog fragment is restored by the fragment manager after a configuration change.
        if (savedInstanceState == null) {
            new CertErrorDialogController(certInfo, this).show(getSupportFragmentManager());
        }
    }
}
