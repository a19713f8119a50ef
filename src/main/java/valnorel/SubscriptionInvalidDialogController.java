/*
 * Tells the user a subscription has stopped and offers payment plus a second action chosen at
 * construction. Premium users get Cancel; others get a create-account button that opens
 * LoginActivity. The payment button opens the page for the active subscription product when one is
 * found.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class SubscriptionInvalidDialogController extends BaseDialog2 {

  public boolean goldUser;

  public SubscriptionInvalidDialogController(Context context) {
    FRAGMENT_TAG = "SubscriptionInvalidDialogController";
    DialogConfig config = this.getConfig();

    config.setTitle(context.getString(R.string.subs_stopped_dialog_title));
    config.setPositiveText(context.getString(R.string.subs_stopped_dialog_payment_button));

    // Read once here, so the texts and goldUser reflect premium state when the dialog is built,
    // not when a button is clicked.
    if (ValnorelApp.getInstance().isPremium()) {
      config.setMessage(context.getString(R.string.subs_stopped_dialog_message_with_gold));
      config.setNegativeText(context.getString(R.string.button_cancel));
      goldUser = true;
    } else {
      config.setMessage(context.getString(R.string.subs_stopped_dialog_message));
      config.setNegativeText(context.getString(R.string.subs_stopped_dialog_create_account_button));
      goldUser = false;
    }
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    // super already dismisses the dialog, and the dismiss at the end of this method repeats it.
    super.onPositive(contentView, dialog);

    String invalidSubsProductId = SubscriptionUtils.getActiveSubscriptionProductId();
    // Without an active product id the payment page is not opened, but the dialog still closes.
    if (invalidSubsProductId != null) {
      SubscriptionUtils.openSubscriptionPage(contentView.getContext(), invalidSubsProductId);
    }

    dialog.dismiss();
  }

  @Override
  public void onNegative(View contentView, Dialog dialog) {
    super.onNegative(contentView, dialog);

    if (goldUser) {
      dialog.dismiss();
      return;
    }

    Context context = contentView.getContext();
    // A null context returns without opening the login screen or dismissing.
    if (context == null) {
      return;
    }

    //create account button event!
    Intent loginIntent = new Intent(context, LoginActivity.class);
    loginIntent.putExtra("extra_show_back_navigation", true);

    context.startActivity(loginIntent);
    dialog.dismiss();
  }
}
