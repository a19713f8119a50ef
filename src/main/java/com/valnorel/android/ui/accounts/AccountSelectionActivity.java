/*
 * Shows a dialog-style list of accounts so the caller can pick one. The chosen id goes back with
 * RESULT_OK in the "selected_account" extra of the launching intent. Intent extras set an optional
 * title and an "account_type" filter. They also choose whether a GSM entry is prepended and
 * whether rows show the default account's radio button, registration status icons and
 * message-waiting counts. loadAccounts builds the filtered list at start and again whenever the
 * handler gets message 101, which only reaches the activity between onResume and onPause. Tapping
 * a status icon either offers an upgrade or passes the account to the native core and reloads the
 * list.
 */
package com.valnorel.android.ui.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import valnorel.ListenerRegistry;
import valnorel.UiUtils;
import valnorel.AccountInfoManager;
import valnorel.RegistrationHelper;
import valnorel.ActivityUtils;
import valnorel.AccountMapper;
import valnorel.Account;
import valnorel.SipUserAccount;
import valnorel.AccountRecord;
import valnorel.SpecialAccount;

public class AccountSelectionActivity extends BaseAppCompatActivity {
    public ValnorelApp app = ValnorelApp.getInstance();
    public ListenerRegistry.ListenerEntry accountListener;
    public Intent intent;
    public boolean showGsmAccount;
    public boolean showDefaultAccount;
    public boolean showAccountStatus;
    /**
     * Id of the current account, or -1 when it has no SIP user account; the adapter marks the
     * default row by comparing each row's id against it.
     */
    public int defaultAccountId;
    public boolean showMwiMessageCount;

    public ArrayAdapter<AccountRecord> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_selection_dialog);
        // Handler() with no looper argument binds to the looper of the calling thread, here the
        // main thread, so refreshes run on the UI thread.
        AccountSelectionHandler handler = new AccountSelectionHandler(this);

        enableFinishOnTouchOutside();

        intent = getIntent();
        showGsmAccount = intent.getBooleanExtra("extra_show_gsm_account", false);
        showDefaultAccount = intent.getBooleanExtra("extra_show_default_account", false);
        showAccountStatus = intent.getBooleanExtra("extra_show_account_status", false);
        showMwiMessageCount = intent.getBooleanExtra("extra_show_mwi_message_count", false);

        Account defaultAccount = app.configStore.getCurrent();

        // Closing here without setResult gives the caller RESULT_CANCELED, and the list is never
        // built.
        if (defaultAccount == null) {
            finish();
            return;
        }

        SipUserAccount sipCaller = defaultAccount.getUserAccount();
        defaultAccountId = sipCaller != null ? sipCaller.getAccountId() : -1;

        // The title view keeps its layout text unless the caller supplies "extra_title".
        if (intent.hasExtra("extra_title")) {
            TextView title = findViewById(R.id.account_selection_title);
            title.setText(intent.getStringExtra("extra_title"));
        }

        // The click handler indexes this same list, so list positions and adapter positions match.
        final List<AccountRecord> accounts = loadAccounts();
        ListView list = findViewById(R.id.select_default_account);

        adapter = new AccountSelectionAdapter(this,
                R.layout.account_selection_dialog_item, accounts, defaultAccountId);
        list.setAdapter(adapter);

        list.setOnItemClickListener((adapterView, view, position, id) -> onAccountClicked(accounts, adapterView, view, position, id));

        // 101: accounts changed notification
        accountListener = new ListenerRegistry.ListenerEntry(101, handler);
    }

    /**
     * Reuses the launching intent as the result data, so every extra the caller sent comes back
     * together with "selected_account". When the GSM entry is shown it sits at position 0, and its
     * id comes from that SpecialAccount.
     */
    private void onAccountClicked(List<AccountRecord> accounts, AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = getIntent();
        i.putExtra("selected_account", accounts.get(position).getAccountId());
        setResult(RESULT_OK, i);
        AccountSelectionActivity.this.finish();
    }

    /**
     * Lets the activity close when the user touches outside the dialog
     */
    public final void enableFinishOnTouchOutside() {
        setFinishOnTouchOutside(true);
    }


    /**
     * Synchronized on the activity so overlapping refreshes do not interleave clear and add. A
     * null list leaves the adapter untouched. Otherwise the existing adapter is emptied and
     * refilled in the new order, then notified so the ListView redraws.
     */
    public final synchronized void refreshAccountList() {
        final List<AccountRecord> accounts = loadAccounts();
        if (accounts != null) {
            if (adapter == null) {
                adapter = new AccountSelectionAdapter(this, R.layout.account_selection_dialog_item,
                        accounts, defaultAccountId);
            } else {
                adapter.clear();
                for (AccountRecord account : accounts) {
                    adapter.add(account);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the account list based on the account filter specified in the intent and a certain extra
     */
    public final List<AccountRecord> loadAccounts() {
        final List<AccountRecord> result = AccountMapper.map(AccountInfoManager.getInstance().getAccounts());

        // Filter accounts according to the input
        if (result != null) {
            // A record survives only when its type's toString() equals the requested string
            // exactly. Removal goes through the iterator, which avoids a
            // ConcurrentModificationException while looping.
            if (intent.hasExtra("account_type")) {
                final String accountType = intent.getStringExtra("account_type");
                Iterator<AccountRecord> iterator = result.iterator();
                while (iterator.hasNext()) {
                    AccountRecord next = iterator.next();
                    if (!next.getType().toString().equals(accountType)) {
                        iterator.remove();
                    }
                }
            }

            // The GSM entry is added after filtering, so "account_type" never removes it and it
            // always appears first.
            if (showGsmAccount) {
                result.add(0, new SpecialAccount(getString(R.string.gsm_account_name)));
            }
        }

        return result;
    }

    /**
     * Rows are recycled through convertView. The show flags stay fixed for the life of the
     * activity, so every row takes the same branches and a reused row is fully reset.
     */
    public class AccountSelectionAdapter extends ArrayAdapter<AccountRecord> {
        public final LayoutInflater inflater;
        public final int defaultAccountId;
        /**
         * The same list handed to super; getView reads rows from it directly.
         */
        public final List<AccountRecord> values;

        public AccountSelectionAdapter(Context context, int resource, List<AccountRecord> objects, int defaultAccountId) {
            super(context, resource, objects);
            this.defaultAccountId = defaultAccountId;
            values = objects;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            AccountRecord acc = values.get(position);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.account_selection_dialog_item, parent, false);

            TextView name = convertView.findViewById(R.id.account_selection_name);
            TextView mwiInfo = convertView.findViewById(R.id.account_selection_mwi_count);

            name.setText(ActivityUtils.ellipsize(acc.getName()));

            if (showMwiMessageCount) {
                final MwiManager mwiManager = MwiManager.getInstance();
                final int accountId = acc.getAccountId();
                MwiUserInfo mwiUserInfo = mwiManager.getUserInfoByAccountId(accountId);
                // The count view appears only when the account reports messages. For example,
                // newMsg of 3 shows the count text with 3, while 0 or less shows the text that has
                // no count.
                if (mwiUserInfo != null && mwiUserInfo.isHasMsg()) {
                    mwiInfo.setVisibility(View.VISIBLE);
                    int newMsg = mwiUserInfo.getNewMsg();
                    if (newMsg > 0) {
                        mwiInfo.setText(getContext().getString(R.string.account_selection_mwi_count, newMsg));
                    } else {
                        //in case there is an account without count of new messages
                        mwiInfo.setText(getContext().getString(R.string.account_selection_mwi_new_message_no_count));
                    }
                } else {
                    mwiInfo.setVisibility(View.GONE);
                }
            } else {
                mwiInfo.setVisibility(View.GONE);
            }

            if (showDefaultAccount) {
                AppCompatRadioButton isDefault = convertView.findViewById(R.id.default_account_selection_isDefaultAccount);
                // Checked only on the row whose id equals the current account's id; every other
                // row is unchecked, which clears recycled state.
                if (defaultAccountId == acc.getAccountId()) {
                    isDefault.setChecked(true);
                } else {
                    isDefault.setChecked(false);
                }
            }

            if (showAccountStatus) {
                final AccountStatusImageView accStatus = convertView.findViewById(R.id.default_account_selection_statusIcon);
                SipUserAccount registeredAccount = app.configStore.findByAccountId(acc.getAccountId());
                SipUserAccount.AccountStatus status = registeredAccount != null ? registeredAccount.getStatus() : SipUserAccount.AccountStatus.NOT_REGISTERED;

                // Pro accounts show a locked icon instead of their registration status.
                if (RegistrationHelper.isProAccount(acc)) {
                    accStatus.setLockedState();
                } else {
                    accStatus.updateStatus(status);
                }

                // The listener is set again on every bind, so a recycled row acts on the account
                // it now shows.
                accStatus.setOnClickListener(v -> onStatusIconClicked(acc, v));
            }

            return convertView;
        }

        /**
         * Pro accounts get the upgrade dialog. Other accounts go to nativeCore.onAccountChanged,
         * and then the list is reloaded from the account manager.
         */
        private void onStatusIconClicked(AccountRecord acc, View v){
            if(RegistrationHelper.isProAccount(acc)){
                UiUtils.showUpgradeDialog(getContext());
            } else {
                app.nativeCore.onAccountChanged(acc);
                refreshAccountList();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume, so message 101 only triggers refreshes while the activity is in
        // the foreground.
        ListenerRegistry.getInstance().remove(accountListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        ListenerRegistry.getInstance().add(accountListener);
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed activity alive.
     * Only what == 101 is handled; any other message is ignored.
     */
    public static class AccountSelectionHandler extends Handler {
        public WeakReference<AccountSelectionActivity> activityRef;

        public AccountSelectionHandler(AccountSelectionActivity accountSelectionDialog) {
            activityRef = new WeakReference<>(accountSelectionDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final AccountSelectionActivity activity = activityRef.get();
            switch (msg.what) {
                case 101:
                    activity.refreshAccountList();
                    break;
            }
        }
    }
}
