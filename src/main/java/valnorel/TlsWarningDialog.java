/*
 * Confirm dialog with a TLS warning message and two buttons. It keeps BaseDialog2's callbacks, so
 * the positive button only dismisses, and its tag stays empty.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

public class TlsWarningDialog extends BaseDialog2 {

  public TlsWarningDialog(Context context) {
    this.getConfig()
            .setMessage(context.getString(R.string.tls_dialog_msg))
            .setNegativeText(context.getString(R.string.tls_dialog_negative_button_msg))
            .setPositiveText(context.getString(R.string.tls_dialog_positive_button_msg));
  }
}
