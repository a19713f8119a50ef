/*
 * Reads accounts and authenticator types fresh from the system AccountManager on every call, and
 * caches nothing except the singleton itself. Both list methods can be narrowed to types whose
 * contacts sync adapter supports uploading; these are found by scanning the registered sync
 * adapters for the contacts authority. The nested value classes each carry one device account or
 * account type. They can check whether the account is still present, or load the authenticator's
 * icon from its own package.
 */
package valnorel;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's accounts and account types that can hold contacts, read from the system
 * AccountManager; AccountsViewModel builds the contact source filters from them.
 */
public class AccountTypeManager {

    /**
     * Created once per process and holds the application context, so it never keeps an activity
     * alive.
     */
    private static AccountTypeManager instance;

    public final Context context;

    private AccountTypeManager(Context context) {
        this.context = context;
    }

    public static synchronized AccountTypeManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context instead of the caller's, which may be an activity.
            // Later calls ignore their context argument.
            instance = new AccountTypeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * One device account with its type and data set (accounts from the AccountManager have none).
     */
    public static class AccountWithDataSet {
        public final String name;
        public final String type;
        public final String dataSet;

        public AccountWithDataSet(String name, String type, String dataSet) {
            this.name = name;
            this.type = type;
            this.dataSet = dataSet;
        }

        /**
         * True when the device still holds an account with this name and type.
         */
        public boolean hasAccount(Context context) {
            // Only accounts of this type are fetched, then matched by exact name.
            Account[] accounts = android.accounts.AccountManager.get(context).getAccountsByType(type);
            for (Account account : accounts) {
                if (account.name.equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * An account type known to the system, from its authenticator.
     */
    public static class AccountType {
        public final String accountType;
        public final String dataSet;
        public final String packageName;
        public final int iconRes;

        public AccountType(String accountType, String dataSet, String packageName, int iconRes) {
            this.accountType = accountType;
            this.dataSet = dataSet;
            this.packageName = packageName;
            this.iconRes = iconRes;
        }

        /**
         * Types that come from an authenticator only hold contacts through an account of theirs.
         */
        public boolean isAccountRequired() {
            return true;
        }

        /**
         * The authenticator's icon, or null when it has none or its package cannot be read.
         */
        public Drawable getIcon(Context context) {
            // An icon id of 0 means the authenticator declared no icon.
            if (iconRes == 0 || packageName == null) {
                return null;
            }
            try {
                // The drawable is read from the authenticator's own package resources, because its
                // icon id has no meaning in this app's resources.
                return context.getPackageManager().getResourcesForApplication(packageName)
                        .getDrawable(iconRes, null);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                return null;
            }
        }
    }

    /**
     * @param contactWritableOnly when true, only accounts whose type can write contacts
     */
    public List<AccountWithDataSet> getAccounts(boolean contactWritableOnly) {
        List<AccountWithDataSet> result = new ArrayList<>();
        // Null means no filter. The writable list is read once per call, not once per account.
        List<String> writableTypes = contactWritableOnly ? getContactWritableTypes() : null;
        Account[] accounts = android.accounts.AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (writableTypes == null || writableTypes.contains(account.type)) {
                result.add(new AccountWithDataSet(account.name, account.type, null));
            }
        }
        return result;
    }

    /**
     * The type with the given name and data set, or null when the system does not know it.
     */
    public AccountType getAccountType(String accountType, String dataSet) {
        // Every type from getAccountTypes has a null data set, so a non-null dataSet never matches
        // and the method returns null.
        for (AccountType type : getAccountTypes(false)) {
            if (type.accountType.equals(accountType)
                    && (dataSet == null ? type.dataSet == null : dataSet.equals(type.dataSet))) {
                return type;
            }
        }
        return null;
    }

    /**
     * @param contactWritableOnly when true, only types whose contacts sync adapter can upload
     */
    public List<AccountType> getAccountTypes(boolean contactWritableOnly) {
        List<AccountType> result = new ArrayList<>();
        List<String> writableTypes = contactWritableOnly ? getContactWritableTypes() : null;
        AuthenticatorDescription[] authenticators =
                android.accounts.AccountManager.get(context).getAuthenticatorTypes();
        for (AuthenticatorDescription description : authenticators) {
            if (writableTypes == null || writableTypes.contains(description.type)) {
                result.add(new AccountType(description.type, null, description.packageName,
                        description.iconId));
            }
        }
        return result;
    }

    private static List<String> getContactWritableTypes() {
        List<String> types = new ArrayList<>();
        for (SyncAdapterType syncAdapter : ContentResolver.getSyncAdapterTypes()) {
            // Only adapters for the contacts authority that can upload count, so read-only contact
            // sources are left out.
            if (ContactsContract.AUTHORITY.equals(syncAdapter.authority)
                    && syncAdapter.supportsUploading()) {
                types.add(syncAdapter.accountType);
            }
        }
        return types;
    }
}
