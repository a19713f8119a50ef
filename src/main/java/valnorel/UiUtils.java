/*
 * Static UI helpers for the soft keyboard, dp-to-pixel conversion, the upgrade dialog, and
 * notification PendingIntents. Each PendingIntent opens MainActivity with an EXTRA_SHOW_TAB
 * position taken from TabFactory. Null views and missing input services are ignored rather than
 * raising errors.
 */
package valnorel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class UiUtils {
    /**
     * Toggles the keyboard rather than forcing it open, so calling it while the keyboard is
     * visible can hide it.
     */
    public static void showSoftInput(final View view) {
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Hides the keyboard using the view's window token; does nothing for a null view.
     */
    public static void hideSoftInput(final View view) {
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static int dpToPixels(int sizeInDp, Context context) {
        // Scales by densityDpi divided by 160 and truncates. Example: 10 dp at 480 dpi gives 30
        // px, while 1 dp at 240 dpi gives 1.5, cut to 1.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (sizeInDp * scale);
    }

    public static PendingIntent createSecondTabIntent(Context context) {
        // The extra carries the tab position that TabFactory returns for id 102, not the id
        // itself.
        int secondTab = TabFactory.getTabPosition(102);

        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("EXTRA_SHOW_TAB", secondTab);
        notificationIntent.setClass(context, MainActivity.class);

        // FLAG_IMMUTABLE is only available from API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Each tab intent has its own request code, so FLAG_UPDATE_CURRENT only refreshes
            // this tab's extras.
            return PendingIntent.getActivity(context, 1287401, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, 1287401, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public static PendingIntent createFirstTabIntent(Context context) {

        // Like createSecondTabIntent, but for tab id 101 and with its own request code, so the two
        // intents do not overwrite each other's extras.
        int tabContacts = TabFactory.getTabPosition(101);

        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("EXTRA_SHOW_TAB", tabContacts);
        notificationIntent.setClass(context, MainActivity.class);

        // FLAG_IMMUTABLE is only available from API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(context, 1287402, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, 1287402, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public static void showUpgradeDialog(Context context) {
        String dialogTitle;
        String dialogText;

        // The combo or premium title and message are chosen once, before the dialog config is
        // built.
        if (ProductFactory.isComboSelectable()) {
            dialogTitle = context.getString(R.string.upgrade_combo_dialog_title);
            dialogText = context.getString(R.string.upgrade_combo_dialog_text);
        } else {
            dialogTitle = context.getString(R.string.upgrade_premium_dialog_title);
            dialogText = context.getString(R.string.upgrade_premium_dialog_text);
        }

        GetPremiumFeaturesDialog dialog = new GetPremiumFeaturesDialog();
        DialogConfig config = new DialogConfig();
        config.setTitle(dialogTitle);
        config.setMessage(dialogText);
        config.setNegativeText(context.getString(R.string.button_cancel));
        config.setPositiveText(context.getString(R.string.upgrade_button));

        // The config must be set before show so the dialog can read it.
        dialog.setConfig(config);

        // Nothing is shown if no AppCompat activity can be found from the context.
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        if(activity != null)
            dialog.show(activity.getSupportFragmentManager());
    }
}
