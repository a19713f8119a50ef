/*
 * Shows the accounts as drawer rows, each with a name, a radio button marking the active account
 * and a status icon, and keeps the rows current through a ListenerRegistry entry with code 101.
 * The entry's RefreshHandler holds the adapter weakly and calls refreshAccounts when a 101 message
 * arrives. The constructor registers the entry, opening the drawer registers it again and reloads,
 * and closing the drawer removes it. Tapping a row's status icon either asks for an upgrade or
 * makes that account the default and reloads the list.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter used to display and update information in the account selection
 * drawer list.
 */
public class AccountSelectionAdapter extends ArrayAdapter<AccountRecord> implements DrawerLayout.DrawerListener {

    public final LayoutInflater inflater;
    public final List<AccountRecord> values;
    public ValnorelApp app = ValnorelApp.getInstance();
    public ListenerRegistry.ListenerEntry callback;

    public AccountSelectionAdapter(Context context, int itemId, List<AccountRecord> accounts) {
        super(context, itemId, accounts);
        values = accounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Handler() with no arguments binds to the looper of the thread running the constructor,
        // so the adapter must be built on a thread that has one, and refreshes then run on that
        // thread.
        Handler handler = new RefreshHandler(this);
        // RefreshHandler.handleMessage only acts on messages whose code is 101, the same code
        // given to this entry.
        callback = new ListenerRegistry.ListenerEntry(101, handler);
        ListenerRegistry.getInstance().add(callback);
    }

    public static void refreshAccountsFromHandler(AccountSelectionAdapter adapter) {
        adapter.refreshAccounts();
    }

    /**
     * Reloads from AccountInfoManager through AccountMapper, synchronized so that two refreshes do
     * not interleave their clear and add steps. A null result leaves the current rows untouched,
     * while an empty list clears them all.
     */
    public final synchronized void refreshAccounts() {
        List<AccountRecord> newAccounts = AccountMapper.map(AccountInfoManager.getInstance().getAccounts());

        if (newAccounts != null) {
            clear();

            for (AccountRecord account : newAccounts) {
                add(account);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final AccountRecord item = values.get(position);
        View row = convertView;

        // A recycled row keeps its old view objects, so the name, radio state, typeface and click
        // listener below are set again for this item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_drawer_account_selection_row, parent, false);
            row = convertView;
        }

        TextView textView = (TextView) row.findViewById(R.id.account_name);
        textView.setText(ActivityUtils.ellipsize(item.getName()));

        // The row matching the active account id is checked and bold, and every other row is
        // unchecked and normal.
        int accountId = RegistrationHelper.getActiveAccountId();
        final AppCompatRadioButton radioBtnView = (AppCompatRadioButton) row.findViewById(R.id.radio_default_account);

        if (accountId == item.getAccountId()) {
            radioBtnView.setChecked(true);
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            radioBtnView.setChecked(false);
            textView.setTypeface(null, Typeface.NORMAL);
        }

        AccountStatusImageView statusImage = (AccountStatusImageView) row.findViewById(R.id.account_statusIcon);
        // With no matching account in the configuration store, the status stays NOT_REGISTERED and
        // no accessibility label is set.
        SipUserAccount account = app.configStore.findByAccountId(item.getAccountId());
        SipUserAccount.AccountStatus status = SipUserAccount.AccountStatus.NOT_REGISTERED;

        if (account != null) {
            status = account.getStatus();
            setAccessibilityLabel(radioBtnView, account.getAccountName());
        }

        if (account != null) {
            // Accounts that RegistrationHelper treats as pro show a locked icon instead of their
            // registration status.
            if (RegistrationHelper.isProAccount(item)) {
                statusImage.setLockedState();
            } else {
                statusImage.updateStatus(status);
            }
        }

        // Only the status icon is clickable, and the lambda captures this row's item, so a
        // recycled row gets a fresh listener for its new item.
        statusImage.setOnClickListener(v -> {
            selectAccount(item, v);
        });

        return row;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Removing before adding registers the entry afresh on each open, whether or not the last
        // close removed it. The reload then picks up changes made while the drawer was closed.
        ListenerRegistry.getInstance().remove(callback);
        ListenerRegistry.getInstance().add(callback);
        refreshAccounts();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        ListenerRegistry.getInstance().remove(callback);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

	/**
	 * In case the item is locked, ask the user to upgrade. Otherwise, make
	 * this item the current default item.
	 *
	 * @see RegistrationHelper#isProAccount(AccountBase)
	 */
	private void selectAccount(AccountRecord item, View view) {

        if (RegistrationHelper.isProAccount(item)) {
            UiUtils.showUpgradeDialog(getContext());
        } else {
            // refreshAccounts notifies only when the mapper returns a list. The extra notify
            // redraws the radio buttons for the new default even when it returns null.
            app.nativeCore.setDefaultAccount(item);
            refreshAccounts();
            this.notifyDataSetChanged();
        }
    }

    /**
     * The label is built when accessibility asks for node info, so it reflects the checked state
     * at that moment rather than at bind time.
     */
    public final void setAccessibilityLabel(AppCompatRadioButton radioButton, final String accountName) {
        radioButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (host.getId() == R.id.radio_default_account) {
                    AppCompatRadioButton radio = (AppCompatRadioButton) host;
                    String label;
                    if (radio.isChecked()) {
                        label = AccountSelectionAdapter.this
                                .getContext()
                                .getString(R.string.content_description_account_selected_as_default, accountName);
                    } else {
                        label = AccountSelectionAdapter.this
                                .getContext()
                                .getString(R.string.content_description_account_selectable_as_default, accountName);
                    }

                    // The description is replaced only when it differs from the new label.
                    if (radio.getContentDescription() == null || !radio.getContentDescription().equals(label)) {
                        radio.setContentDescription(label);
                    }
                }
            }
        });

    }

    /**
     * Static and holding a weak reference, so the registered handler does not keep the adapter
     * alive.
     */
    public static class RefreshHandler extends Handler {

        public WeakReference<AccountSelectionAdapter> adapterRef;

        public RefreshHandler(AccountSelectionAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountSelectionAdapter adapter = adapterRef.get();

            // Messages with another code, or arriving after the adapter was collected, are
            // dropped.
            if (msg.what != 101 || adapter == null) {
                return;
            }

            refreshAccountsFromHandler(adapter);
        }
    }
}
