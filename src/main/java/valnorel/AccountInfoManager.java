/*
 * Keeps an in-memory cache of account records keyed by account id, loaded from a content provider,
 * with each record given the number-prefix row that shares its account id. Reads and changes go
 * through one shared lock. reload() does not take that lock itself, so each caller inside the
 * class holds it around the call: setDefaultAccount, setAccountActive and the ReloadThread.
 * getInstance() returns null until init() has run once. refresh() runs the reload on a new thread
 * at minimum priority.
 */
package valnorel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.SparseArray;

public final class AccountInfoManager {
    public static AccountInfoManager instance;
    public final Object lock = new Object();
    public final ContentResolver resolver;
    /**
     * Keyed by account id and rebuilt in place by reload(), which clears it and appends each row
     * again.
     */
    public SparseArray<AccountRecord> accounts;
    /**
     * -1 means no default is known yet.
     */
    public int defaultAccountId = -1;

    public AccountInfoManager(ContentResolver resolver) {
        this.resolver = resolver;
        accounts = new SparseArray<>();
    }

    public static AccountInfoManager getInstance() {
        return instance;
    }

    /**
     * Returns the cached array itself rather than a copy, so a later reload clears and refills
     * what the caller holds.
     */
    public SparseArray<AccountRecord> getAccounts() {
        synchronized (lock) {
            return accounts;
        }
    }

    public void deactivateAll() {
        synchronized (lock) {
            for (int i = 0; i < accounts.size(); i++) {
                AccountRecord a = accounts.get(accounts.keyAt(i));
                a.setActive(false);
            }
        }
    }

    public AccountRecord getDefaultAccount() {
        synchronized (lock) {
            return accounts.get(defaultAccountId);
        }
    }

    /**
     * Counts only records whose matching SIP account in the registry is READY. Records with no
     * registry entry are skipped.
     */
    public int countReadyAccounts() {
        synchronized (lock) {
            int cnt = 0;
            AccountRegistry registry = SingletonEventHandler.getInstance();
            for (int i = 0; i < accounts.size(); i++) {
                AccountRecord ai = accounts.get(accounts.keyAt(i));
                SipUserAccount sua = registry.findByAccountId(ai.getAccountId());
                if (sua != null && sua.getStatus().equals(SipUserAccount.AccountStatus.READY)) {
                    cnt++;
                }
            }
            return cnt;
        }
    }

    public AccountRecord getAccount(int accountId) {
        synchronized (lock) {
            return accounts.get(accountId);
        }
    }

    public void setDefaultAccount(int accountId) {
        synchronized (lock) {
            // Clears the flag on the previous default before the new one is looked up.
            if (defaultAccountId != -1) {
                AccountRecord ai = accounts.get(defaultAccountId);
                if (ai != null) {
                    ai.setDefault(false);
                }
            }
            AccountRecord ai = accounts.get(accountId);
            // A missing id causes one reload and a second lookup. If the id is still absent,
            // nothing is marked and defaultAccountId keeps its old value.
            if (ai == null) {
                reload();
                ai = accounts.get(accountId);
            }
            if (ai != null) {
                ai.setDefault(true);
                defaultAccountId = accountId;
            }
        }
    }

    public void setAccountActive(int accountId, boolean active) {
        synchronized (lock) {
            AccountRecord ai = accounts.get(accountId);
            // An unknown id only causes a reload. The requested active flag is not applied on this
            // path.
            if (ai == null) {
                reload();
            } else {
                ai.setActive(active);
            }
        }
    }

    public final void reload() {
        Cursor cursor = resolver.query(AccountRecord.ACCOUNT_URI, AccountRecord.PROJECTION, null, null, null);
        // Prefix rows are read before accounts so that each account can be given its row as it is
        // built.
        Cursor rewritings = resolver.query(NumberPrefixColumns.numberPrefixUri, NumberPrefixColumns.PROJECTION, null, null, null);

        accounts.clear();
        SparseArray<ContentRecord> rw = new SparseArray<>();
        if (rewritings != null) {
            try {
                while (rewritings.moveToNext()) {
                    NumberPrefixColumns rwInfo = new NumberPrefixColumns();
                    rwInfo.readFromCursor(rewritings);
                    // If two rows share an account id, the later put replaces the earlier one.
                    rw.put(rwInfo.getAccountId(), rwInfo);
                }
            } catch (Exception e) {
                // A read failure stops the prefix loop but keeps the rows already collected, and
                // the accounts are still loaded below.
                Logger.log("AccountCache", "Exception while reading number rewriting " + e.getMessage());
            } finally {
                rewritings.close();
            }
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    AccountRecord ai = new AccountRecord();
                    ai.fromCursor(cursor);
                    // rw.get returns null for an account with no prefix row.
                    ai.setNumberRewritingEntry(rw.get(ai.getAccountId()));
                    // append is fastest when ids come in increasing order and falls back to a
                    // normal insert otherwise.
                    accounts.append(ai.getAccountId(), ai);
                    // If several rows are flagged default, the last one read wins.
                    if (ai.isDefault()) {
                        defaultAccountId = ai.getAccountId();
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    public void refresh() {
        // The constructor starts the thread itself, so the object is not kept.
        new ReloadThread();
    }

    public int size() {
        return accounts.size();
    }

    public class ReloadThread implements Runnable {
        public ReloadThread() {
            Thread thread = new Thread(this, "AccountCache");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }

        @Override
        public void run() {
            // Holding the lock for the whole reload makes readers wait until the array is refilled
            // rather than see it half-built.
            synchronized (lock) {
                reload();
            }
        }
    }

    /**
     * Initialize the singleton
     *
     * @param resolver Content resolver
     */
    public static void init(ContentResolver resolver) {
        // Only the first call creates the instance, and the resolver passed to any later call is
        // ignored.
        if (instance == null) {
            instance = new AccountInfoManager(resolver);
        }
    }
}
