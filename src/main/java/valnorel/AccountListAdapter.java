/*
 * Shows each AccountRecord as a list row with its name, a status line, a status icon and a
 * default-account radio button. getView inflates a row once and keeps its views in a ViewHolder
 * stored as the row's tag. bindView looks up the live SipUserAccount by id, puts the status text
 * and colours into shared fields, and then applies them to the row. Clicks on the icon or the
 * radio return to onClick, which follows the tags back to the row's position and acts through
 * app.nativeCore.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

import valnorel.SipUserAccount.AccountStatus;

public class AccountListAdapter extends ArrayAdapter<AccountRecord> implements View.OnClickListener {


  public final ValnorelApp app = ValnorelApp.getInstance();

  public Context context;
  public SingletonEventHandler accountManager = SingletonEventHandler.getInstance();
  /**
   * These are scratch values that bindView or setNotRegisteredStatus writes and the same bind then
   * reads. All rows share them, so they only hold meaning during a single bindView call.
   */
  public ColorStateList nameTextColor;
  public ColorStateList statusTextColor;
  public String statusText;
  public boolean tintEnabled;

  public AccountListAdapter(Activity context, List<AccountRecord> items) {
    super(context, R.layout.account_list_item, items);

    this.context = context;
    // This is read only once, so a later change to the push indication preference shows up only in
    // a newly built adapter.
    tintEnabled = PushPreferences.isPushIndicationEnabled();

  }

  /**
   * Sets the shared status fields to the not-registered text and colours. bindView uses it both
   * when no account is found and for the NOT_REGISTERED state.
   */
  public final void setNotRegisteredStatus() {
    statusText = context.getText(R.string.status_not_registered).toString();
    nameTextColor = ColorResources2.getInstance().getColorStateList(R.color.user_not_registered_with_reverse);
    statusTextColor = ColorResources2.getInstance().getColorStateList(R.color.user_not_registered_with_reverse);
  }

  /**
   * statusIcon must be an AccountStatusImageView, or these casts throw. A pro account shows the
   * locked state whatever its registration status is, and a null account shows NOT_REGISTERED.
   */
  public final void updateStatusIcon(ViewHolder holder, SipUserAccount account) {
    if (account == null) {
      ((AccountStatusImageView) holder.statusIcon).updateStatus(AccountStatus.NOT_REGISTERED);
    } else if (RegistrationHelper.isProAccount(account.getAccountInfo())) {
      ((AccountStatusImageView) holder.statusIcon).setLockedState();
    } else {
      ((AccountStatusImageView) holder.statusIcon).updateStatus(account.getStatus());
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row already carries its ViewHolder and click listeners, so only a new row is
    // inflated and wired.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.account_list_item, parent, false);

      ViewHolder holder = new ViewHolder();
      holder.accountName = (TextView) convertView.findViewById(R.id.accountName);
      holder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
      holder.statusView = (TextView) convertView.findViewById(R.id.accountStatus);
      holder.defaultRadio = (AppCompatRadioButton) convertView.findViewById(R.id.isDefaultAccount);
      convertView.setTag(holder);

      // Each clickable view's tag points to its row, and the row's tag is the ViewHolder. onClick
      // depends on this chain to find the position.
      holder.statusIcon.setOnClickListener(this);
      holder.statusIcon.setTag(convertView);

      holder.defaultRadio.setOnClickListener(this);
      holder.defaultRadio.setTag(convertView);
    }


    bindView(convertView, position);

    return convertView;
  }

  public void bindView(View convertView, int position) {
    ViewHolder holder = (ViewHolder) convertView.getTag();
    // The position is rewritten on every bind because a recycled row may now show a different
    // item, and onClick reads it from here.
    holder.position = position;
    convertView.setTag(holder);

    ColorResources2 colorResources = ColorResources2.getInstance();
    AccountRecord item = getItem(position);

    // When the item is missing, the row keeps showing whatever it was last bound to.
    if (null == item) {
      return;
    }
    String accountName = item.getName();
    holder.accountName.setText(ActivityUtils.ellipsize(accountName));

    SipUserAccount account = accountManager.findByAccountId(item.getAccountId());
    if (account != null) {
      int activeAccountId = RegistrationHelper.getActiveAccountId();
      boolean defaultRadioCurrentState = holder.defaultRadio.isChecked();
      // Only the record whose id equals the active account id is checked. The radio is changed
      // only when its state actually differs.
      boolean defaultRadioDesiredState =
          (activeAccountId == item.getAccountId()) ? true : false;

      if (defaultRadioCurrentState != defaultRadioDesiredState) {
        holder.defaultRadio.setChecked(defaultRadioDesiredState);
        holder.defaultRadio.invalidate();
      }

      // A pro account's radio is disabled. Its status icon still takes clicks, and onClick answers
      // those with the upgrade dialog.
      if (RegistrationHelper.isProAccount(item)) {
        holder.defaultRadio.setEnabled(false);
      } else {
        holder.defaultRadio.setEnabled(true);
      }

      AccountStatus accountStatus = account.getStatus();
      if (accountStatus.equals(AccountStatus.READY)) {
        statusText = context.getText(R.string.status_ready).toString();
        nameTextColor = colorResources.getColorStateList(R.color.user_ready_with_reverse);
        statusTextColor = colorResources.getColorStateList(R.color.user_ready_with_reverse);
        // For example, a ready account with push enabled shows the ready text followed by three
        // spaces and PUSH.
        if (item.isEnablePushNotification()) {
          statusText = statusText + "   PUSH";
        }
      } else if (accountStatus.equals(AccountStatus.REGISTERING)) {
        statusText = context.getText(R.string.status_registering).toString();
        nameTextColor = colorResources.getColorStateList(R.color.user_registering_with_reverse);
        statusTextColor = colorResources.getColorStateList(R.color.user_registering_with_reverse);
        ResultMessage resultMessage = account.getLastFailure();
        // The last failure message is added in parentheses only when its error code is above zero.
        // A zero or negative code leaves the plain registering text.
        if (resultMessage != null && resultMessage.getErrorCode() > 0) {
          statusText += " (" + resultMessage.getMessage() + ")";
        }
      } else if (accountStatus.equals(AccountStatus.FAILED) || accountStatus
          .equals(AccountStatus.DISCONNECTED)) {

        if (account.hasLastFailure()) {
          statusText = context.getText(R.string.status_register_failed).toString() +
              " (" + account.getLastFailure().getMessage() + ")";
        } else {
          statusText = context.getText(R.string.status_register_failed).toString();
        }

        // When the app should not run on the current network, this message replaces the failure
        // text and any failure detail.
        if (!app.connectivityMonitor.shouldRunOnCurrentNetwork()) {
          statusText = context.getText(R.string.wrong_wireless_network_type).toString();
        }

        nameTextColor = colorResources.getColorStateList(R.color.red_700_with_reverse);
        statusTextColor = colorResources.getColorStateList(R.color.red_700_with_reverse);
      } else if (accountStatus.equals(AccountStatus.NOT_REGISTERED)) {
        setNotRegisteredStatus();
      }
    } else {
      // account is null
      setNotRegisteredStatus();
    }
    holder.statusView.setText(statusText);

    updateStatusIcon(holder, account);

    // description for TalkBack
    holder.statusIcon.setContentDescription(context
        .getString(R.string.cont_desc_register_unregister_button, accountName));
    holder.defaultRadio.setContentDescription(context
        .getString(R.string.cont_desc_set_default_account, accountName));

    holder.accountName.setTextColor(nameTextColor);
    holder.statusView.setTextColor(statusTextColor);
    // The radio's tint follows the item's push setting, not its registration status.
    setDefaultCheckTint(holder.defaultRadio, item.isEnablePushNotification());
  }

  @Override
  public void onClick(View v) {
    ViewHolder vh = (ViewHolder) ((View) v.getTag()).getTag();
    int position = vh.position;
    AccountRecord account = getItem(position);
    if (account == null) {
      return;
    }
    // Pro accounts only get the upgrade dialog. Neither the registration nor the default account
    // changes for them.
    if (RegistrationHelper.isProAccount(account)) {
      UiUtils.showUpgradeDialog(getContext());
      return;
    }

    if (v.getId() == R.id.statusIcon) {
      app.nativeCore.onAccountChanged(account);
    } else if (v.getId() == R.id.isDefaultAccount) {
      // The default changes only when the record resolves to an Account. The refresh request is
      // still sent either way, as long as the context implements AccountListListener.
      if (getAccountInfo(account) != null) {
        app.nativeCore.setDefaultAccount(account);
      }
      if (context instanceof AccountListListener) {
        ((AccountListListener) context).onAccountListRefreshRequested();
      }
    }
  }

  /**
   * Looks the account up in two steps: the record id gives a SipUserAccount, and that account's
   * current user id gives an Account. Returns null when the first step finds nothing.
   */
  public final Account getAccountInfo(AccountRecord account) {
    SipUserAccount accountInfo = accountManager.findByAccountId(account.getAccountId());
    if (accountInfo == null) {
      return null;
    }
    return accountManager.findById(accountInfo.getCurrentUserId());
  }


  /**
   * The hosting context implements this to redraw the list after a default-account click.
   */
  public interface AccountListListener {

    void onAccountListRefreshRequested();
  }

  /**
   * Checked and unchecked states get the same colour, so the tint separates push-enabled accounts
   * (user_ready) from the rest (red_700) instead of showing selection. Does nothing when
   * tintEnabled was false at construction.
   */
  public final void setDefaultCheckTint(AppCompatRadioButton radioButton, boolean isPushEnabled) {
    if (!tintEnabled) {
      return;
    }
    int defaultColor = ContextCompat.getColor(context, R.color.red_700);
    int pushAccountColor = ContextCompat.getColor(context, R.color.user_ready);
    int color = isPushEnabled ? pushAccountColor : defaultColor;
    CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(
        new int[][] {
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_checked}
        },
        new int[] {
            color,
            color
        }
        ));
  }

  /**
   * Holds one row's child views plus the position it was last bound to, which onClick uses.
   */
  public static final class ViewHolder {

    public int position;
    public TextView accountName;
    public ImageView statusIcon;
    public TextView statusView;
    public AppCompatRadioButton defaultRadio;
  }

}
