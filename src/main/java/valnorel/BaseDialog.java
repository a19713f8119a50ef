/*
 * Dialog subclass with a process-wide static switch, enabled, that all instances share.
 */
package valnorel;

import android.app.Dialog;

public class BaseDialog extends Dialog {
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        BaseDialog.enabled = enabled;
    }

    protected BaseDialog() {
        super(null);
    }
}
