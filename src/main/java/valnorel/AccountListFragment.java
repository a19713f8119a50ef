/*
 * Shows one protocol's stored accounts in a list that an AsyncTaskLoader fills off the UI thread.
 * The adapter is made in onViewCreated, onResume restarts the loader, and onLoadFinished replaces
 * the adapter's contents and tells the host activity through AccountListCallbacks. A tap opens the
 * editor for the page's protocol, and a long press opens a delete dialog that is handed
 * refreshAccounts. Subclasses supply the protocol type, loader id and where clause, so several
 * pages can share one loader manager.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the accounts list: the stored accounts that match the page's selection (one
 * protocol), loaded under the page's loader id. A tap on an account asks the host to edit it, a
 * long press offers to delete it (DeleteAccountDialog); the host also hears when the list has been
 * reloaded and when the number of accounts has changed.
 */
public abstract class AccountListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<AccountRecord>> {

    /**
     * Implemented by the activity that hosts the pages (AccountsActivity).
     */
    public interface AccountListCallbacks {
        /**
         * @param protocol the PreferenceFragmentTag of the account editor for this page's protocol
         */
        void onEditAccount(AccountRecord account, int protocol);

        /**
         * Called after every finished load, whether or not anything changed.
         */
        void onAccountsChanged();

        /**
         * Called only when a reload finds a different number of accounts than the previous load,
         * so the first load never triggers it.
         */
        void onAccountCountChanged();
    }

    /** PreferenceFragmentTag of the SIP account editor (SipPreferencesFragment). */
    public static final int SIP_EDITOR_TAG = 101;
    /** PreferenceFragmentTag of the IAX account editor (IaxAccountPreferenceFragment). */
    public static final int IAX_EDITOR_TAG = 107;

    /**
     * Null until onViewCreated, so refreshAccounts and onLoaderReset check for that before using
     * it.
     */
    public AccountListAdapter adapter;
    /**
     * Account count of the previous load. The value -1 means no load has finished yet, which keeps
     * the first load from counting as a change.
     */
    public int lastCount = -1;

    /**
     * 0 for the SIP page, 1 for the IAX page (ProtocolPagerAdapter titles the page by it).
     */
    public abstract int getProtocolType();

    /**
     * Loader id, unique among the pages of one loader manager.
     */
    public abstract int getLoaderId();

    /**
     * Where clause on the account table that picks this page's accounts.
     */
    public abstract String getSelection();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AccountListAdapter(requireActivity(), new ArrayList<>());
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(this::onItemLongClick);
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AccountRecord account = adapter.getItem(position);
        if (account == null) {
            return false;
        }
        // The dialog is given refreshAccounts as its callback, so it can make the page reload.
        DeleteAccountDialog dialog = new DeleteAccountDialog(account, SingletonEventHandler.getInstance(),
                ValnorelApp.getInstance(), ValnorelDatabase.getInstance(), requireContext(),
                this::refreshAccounts);
        dialog.show(getParentFragmentManager());
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * Back from the add and edit screens the list is read again.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAccounts();
    }

    /**
     * Reloads the page's accounts from the database.
     */
    public void refreshAccounts() {
        // Skips the reload while the fragment is detached or before its view has made the adapter.
        if (!isAdded() || adapter == null) {
            return;
        }
        // restartLoader drops any earlier result and runs a fresh query, unlike initLoader, so
        // changes made on other screens show up here.
        LoaderManager.getInstance(this).restartLoader(getLoaderId(), null, this);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        AccountRecord account = adapter.getItem(position);
        AccountListCallbacks callbacks = getCallbacks();
        if (account != null && callbacks != null) {
            // Protocol type 1 opens the IAX editor, and any other value opens the SIP editor.
            callbacks.onEditAccount(account, getProtocolType() == 1 ? IAX_EDITOR_TAG : SIP_EDITOR_TAG);
        }
    }

    @Nullable
    public final AccountListCallbacks getCallbacks() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is detached or its activity does not implement the callbacks, so
        // every caller must check.
        return activity instanceof AccountListCallbacks ? (AccountListCallbacks) activity : null;
    }

    @NonNull
    @Override
    public Loader<List<AccountRecord>> onCreateLoader(int id, @Nullable Bundle args) {
        return new AccountsLoader(requireContext(), getSelection());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<AccountRecord>> loader, List<AccountRecord> accounts) {
        // Clearing before addAll replaces the whole list, so removed accounts disappear.
        adapter.clear();
        adapter.addAll(accounts);
        adapter.notifyDataSetChanged();

        AccountListCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onAccountsChanged();
            // Example: loads of 2, then 2, then 3 accounts fire the count callback only on the
            // third load, because the first load compares against -1.
            if (lastCount != -1 && lastCount != accounts.size()) {
                callbacks.onAccountCountChanged();
            }
        }
        // Updated even with no host attached, so the next comparison uses this load's size.
        lastCount = accounts.size();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<AccountRecord>> loader) {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Reads the accounts that match a selection, off the UI thread.
     */
    public static class AccountsLoader extends AsyncTaskLoader<List<AccountRecord>> {
        public final String selection;

        public AccountsLoader(Context context, String selection) {
            super(context);
            this.selection = selection;
        }

        @Override
        protected void onStartLoading() {
            // Every start forces a new query instead of delivering a cached result.
            forceLoad();
        }

        @Override
        public List<AccountRecord> loadInBackground() {
            return ValnorelDatabase.getInstance().getAccounts(selection);
        }
    }
}
