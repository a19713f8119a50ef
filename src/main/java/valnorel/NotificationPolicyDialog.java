/*
 * A two-button dialog built through BaseDialog2's config. The constructor sets its texts and
 * fragment tag, and callers check shouldShow against a stored decline flag first. The positive
 * button opens the system settings page, and the negative one records the decline. Only the
 * negative button writes the flag, so accepting or dismissing leaves the dialog eligible to be
 * shown again.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Asks for Do Not Disturb access (notification policy access), which the app needs to change the
 * ringer mode during calls. The positive button opens the system page where the access is granted;
 * the negative button declines, and the dialog is not offered again.
 */
public class NotificationPolicyDialog extends BaseDialog2 {

    private static final String DECLINED_KEY = "notification_policy_dialog_declined";

    public NotificationPolicyDialog(Context context) {
        // The fragment tag is set on the base class's field; the three texts are read from
        // resources once, here.
        FRAGMENT_TAG = "NotificationPolicyDialogFragment";
        getConfig()
                .setMessage(context.getString(R.string.notification_policy_dialog_message))
                .setNegativeText(context.getString(R.string.button_cancel))
                .setPositiveText(context.getString(R.string.button_ok));
    }

    public static boolean shouldShow(Context context) {
        // A missing preference reads as not declined, so a fresh install shows the dialog.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DECLINED_KEY, false);
    }

    @Override
    public void onPositive(View contentView, Dialog dialog) {
        super.onPositive(contentView, dialog);
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        // Opening settings stores nothing, so shouldShow stays true after access is granted.
        ActivityUtils.startActivitySafely(contentView.getContext(), intent);
    }

    @Override
    public void onNegative(View contentView, Dialog dialog) {
        super.onNegative(contentView, dialog);
        // apply writes to disk in the background and returns at once, and shouldShow sees the new
        // value right away.
        PreferenceManager.getDefaultSharedPreferences(contentView.getContext()).edit()
                .putBoolean(DECLINED_KEY, true)
                .apply();
    }
}
