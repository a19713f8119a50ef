/*
 * Stand-in for zxing's barcode scanner screen, com.google.zxing.client.android.CaptureActivity
 * (zxing's Android client / zxing-android-embedded), which no Maven Central artifact serves.
 * It cannot scan (there is no camera here): it hands back the text that its own intent carries
 * under SCAN_RESULT, with RESULT_OK, the way the scanner returns a decoded code; without that
 * text it returns RESULT_CANCELED, as when the user leaves the scanner.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** Result extra: the decoded text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /** Result extra: the barcode format of the decoded code. */
    public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent != null ? intent.getStringExtra(SCAN_RESULT) : null;
        if (text != null) {
            Intent result = new Intent();
            result.putExtra(SCAN_RESULT, text);
            // The format is fixed at QR_CODE whatever code the text came from; the real scanner
            // reports the format it decoded.
            result.putExtra(SCAN_RESULT_FORMAT, "QR_CODE");
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
