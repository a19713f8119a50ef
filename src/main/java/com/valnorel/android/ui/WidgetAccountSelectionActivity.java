/*
 * Lets the user choose which account a new home-screen widget shows. onCreate reads the widget id
 * from the launching intent, sets a canceled result up front, then loads the accounts and lists
 * them. A tap, or the only account when there is exactly one, goes to selectAccountAt. That method
 * stores the account id in default shared preferences under the widget's key, returns RESULT_OK
 * and refreshes the widgets. The adapter shows each account's name beside an icon for its
 * registration status.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

import valnorel.AccountInfoManager;
import valnorel.AccountMapper;
import valnorel.WidgetUtils;
import valnorel.SipUserAccount;
import valnorel.ThemeUtils;
import valnorel.ValnorelDatabase;
import valnorel.AccountRecord;

public class WidgetAccountSelectionActivity extends BaseAppCompatActivity {
    /**
     * Stays 0 when the intent has no extras, and becomes INVALID_APPWIDGET_ID (also 0) when the
     * extras lack the id, so either way selectAccountAt refuses to store anything.
     */
    public int appWidgetId;

    public List<AccountRecord> accountList;

    public Intent intent;

    public ValnorelDatabase accountManager = ValnorelDatabase.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_account_selection_layout);

        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Must be set as canceled, so a user who presses back button will not see the widget
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        // The list loaded here backs both the adapter and the positions passed to selectAccountAt.
        accountList = AccountMapper.map(AccountInfoManager.getInstance().getAccounts());

        //If there is only one account, set it directly
        if (accountList.size() == 1) {
            // selectAccountAt calls finish(), but finish() does not return from onCreate, so the
            // list and toolbar below are still set up.
            selectAccountAt(0);
        }

        ListView listView = findViewById(R.id.select_account);
        WidgetAccountAdapter adapter = new WidgetAccountAdapter(this, R.layout.widget_account_item, accountList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes accountList directly, because the adapter wraps that same
                // list.
                selectAccountAt(i);
            }
        });

        setSupportActionBar(findViewById(R.id.my_toolbar));
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);

        setTitle(getString(R.string.chat_select_account));
    }

    /**
     * Does nothing while the widget id is invalid, so the canceled result stays and the activity
     * stays open; pos must be a valid index into accountList.
     */
    public final void selectAccountAt(int pos) {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor;
            final AccountRecord account = accountList.get(pos);

            editor = sharedPreferences.edit();

            // The key is derived from the widget id, so each widget keeps its own account; apply()
            // updates the in-memory preferences at once and writes to disk later.
            editor.putInt(WidgetUtils.getWidgetPreferenceKey(appWidgetId), account.getAccountId());
            editor.apply();

            final Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Replaces the canceled result from onCreate, so the host keeps the widget.
            setResult(RESULT_OK, resultValue);

            // Runs after the preference is stored, so the rebuilt widget views can read the new
            // account.
            WidgetUtils.updateWidgets(this);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only finishes, so the canceled result holds unless an account was already chosen.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class WidgetAccountAdapter extends ArrayAdapter<AccountRecord> {
        public final Context context;

        public WidgetAccountAdapter(Context context, int resource, List<AccountRecord> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        /**
         * Inflates a new row on every call and ignores convertView. An account the config store
         * does not know counts as NOT_REGISTERED.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final AccountRecord account = getItem(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.widget_account_item, parent, false);

            TextView accountName = rowView.findViewById(R.id.widget_account_name);
            ImageView accountStatus = rowView.findViewById(R.id.widget_account_status_icon);

            accountName.setText(account.getName());

            SipUserAccount registeredAccount = ValnorelApp.getInstance().configStore.findByAccountId(account.getAccountId());
            SipUserAccount.AccountStatus status = registeredAccount != null ? registeredAccount.getStatus() : SipUserAccount.AccountStatus.NOT_REGISTERED;

            // FAILED and DISCONNECTED share the failed icon; NOT_REGISTERED and any other status
            // get the not-registered icon.
            if (status.equals(SipUserAccount.AccountStatus.READY)) {
                accountStatus.setImageResource(R.drawable.ic_account_registered);
            } else if (status.equals(SipUserAccount.AccountStatus.FAILED)) {
                accountStatus.setImageResource(R.drawable.ic_account_failed);
            } else if (status.equals(SipUserAccount.AccountStatus.REGISTERING)) {
                accountStatus.setImageResource(R.drawable.ic_account_registering);
            } else if (status.equals(SipUserAccount.AccountStatus.DISCONNECTED)) {
                accountStatus.setImageResource(R.drawable.ic_account_failed);
            } else {
                accountStatus.setImageResource(R.drawable.ic_account_not_registered);
            }

            return rowView;
        }
    }

}
