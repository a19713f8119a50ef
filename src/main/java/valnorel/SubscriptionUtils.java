/*
 * Collects subscription helpers: free-trial and combo-invalid flags kept in app preferences, and
 * purchase-state checks on the push and combo products. It also opens the Play Store subscription
 * management page and shows the invalid-subscription dialog. Free-trial flags are keyed per
 * product through getFreeTrialPrefKey. Its -1 result makes the read and write helpers do nothing
 * for unknown products.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class SubscriptionUtils {
    public static void markFreeTrialUsed(String productId) {
        // Unknown products have no preference key, so nothing is stored for them.
        int freeTrialPrefKey = getFreeTrialPrefKey(productId);
        if (freeTrialPrefKey == -1) {
            return;
        }
        ValnorelApp.getInstance().getPrefs().edit().putBoolean(ValnorelApp.getInstance().getString(freeTrialPrefKey), true).apply();
    }

    /**
     * Maps each of the four known product ids to its preference-key string resource; any other id
     * gives -1.
     */
    public static int getFreeTrialPrefKey(String productId) {
        switch (productId) {
            case "valnorel_monthly":
                return R.string.pref_key_used_free_trial_push_monthly;
            case "combo_monthly":
                return R.string.pref_key_used_free_trial_combo_monthly;
            case "combo_yearly":
                return R.string.pref_key_used_free_trial_combo_yearly;
            case "valnorel_annual":
                return R.string.pref_key_used_free_trial_push_yearly;
            default:
                return -1;
        }
    }

    public static boolean isFreeTrialUsed(String productId) {
        int freeTrialPrefKey = getFreeTrialPrefKey(productId);
        if (freeTrialPrefKey == -1) {
            return false;
        }
        // Defaults to false when the flag was never written.
        boolean used = ValnorelApp.getInstance().getPrefs().getBoolean(ValnorelApp.getInstance().getString(freeTrialPrefKey), false);
        if (LogFlags.isDebugLogging()) {
            Logger.log("SubscriptionUtils", "freeTrialUsed() - " + used);
        }
        return used;
    }

    /**
     * The yearly combo product is checked last and wins when both are active; null means neither
     * is active.
     */
    public static String getActiveSubscriptionProductId() {
        ComboMonthlyProduct comboMonthlyProduct = new ComboMonthlyProduct();
        String productId = comboMonthlyProduct.getPurchaseState().isActive() ? comboMonthlyProduct.getProductId() : null;
        ComboYearlyProduct comboYearlyProduct = new ComboYearlyProduct();
        return comboYearlyProduct.getPurchaseState().isActive() ? comboYearlyProduct.getProductId() : productId;
    }

    public static void openSubscriptionPage(Context context, String productId) {
        // Null input returns without action apart from the debug log, and both branches return.
        if (context == null || productId == null) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("SubscriptionUtils", "openSubsPaymentPage: null param");
                return;
            }
            return;
        }
        String packageName = context.getPackageName();
        if (productId.isEmpty()) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("SubscriptionUtils", "openSubsPaymentPage: productId is empty");
                return;
            }
            return;
        }
        // Builds an https address on the Play Store host for its account subscriptions page. The
        // product id and this app's package name are added as query parameters.
        Uri uri = new Uri.Builder().scheme("https").authority("play.google.com").appendPath("store").appendPath("account").appendPath("subscriptions").appendQueryParameter("productId", productId).appendQueryParameter("package", packageName).build();
        if (LogFlags.isDebugLogging()) {
            Logger.log("SubscriptionUtils", "link: " + uri.toString());
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            // When no app can handle the view intent, a toast is shown instead of letting the
            // exception escape.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast("No app found to open Play Store subscriptions. " + e.getMessage());
        }
    }

    public static boolean hasAnyValidSubscription() {
        // Only the push products are checked here; the combo products have their own check below.
        return new PushYearlyProduct().getPurchaseState().isValid() || new PushMonthlyProduct().getPurchaseState().isValid();
    }

    public static boolean hasAnyValidComboSubscription() {
        return new ComboMonthlyProduct().getPurchaseState().isValid() || new ComboYearlyProduct().getPurchaseState().isValid();
    }

    public static boolean isComboSubsInvalid() {
        return ValnorelApp.getInstance().getPrefs().getBoolean(ValnorelApp.getInstance().getString(R.string.pref_key_combo_subs_invalid), false);
    }

    /**
     * Saved with apply(), so the write to storage happens asynchronously.
     */
    public static void setComboSubsInvalid(boolean invalid) {
        ValnorelApp.getInstance().getPrefs().edit().putBoolean(ValnorelApp.getInstance().getString(R.string.pref_key_combo_subs_invalid), invalid).apply();
    }

    public static void showSubscriptionDialog(Context context) {
        BaseDialog2 dialog = new SubscriptionInvalidDialogController(context);
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        // The dialog is shown only when the context resolves to an activity; otherwise nothing
        // happens.
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager());
        }
    }
}
