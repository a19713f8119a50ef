/*
 * Keeps a list of accounts and a current account. The first account added becomes current, and
 * removing the current account falls back to the first one left. Lookups scan the list in order,
 * by account id or by current user id. Most methods synchronize on the registry, while items is a
 * copy-on-write list, so outside iteration sees a snapshot.
 */
package valnorel;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRegistry {
    /**
     * Public and mutable, so callers can change it without the registry lock; the copy-on-write
     * list still keeps each single read or write consistent.
     */
    public final List<Account> items = new CopyOnWriteArrayList<>();

    /**
     * getCurrent and setCurrent use it without synchronization, while add, remove and clear change
     * it under the registry lock.
     */
    @Nullable
    public Account current = null;

    /**
     * Returns the first match in list order; an account whose user account is null makes this
     * throw NullPointerException, since getAccountId is called on it directly.
     */
    @Nullable
    public synchronized SipUserAccount findByAccountId(int accountId) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Account account = items.get(i);
            if (account.getUserAccount().getAccountId() == accountId) {
                return account.getUserAccount();
            }
        }
        return null;
    }

    public synchronized Account.AccountStatus getState() {
        Account.AccountStatus status = Account.AccountStatus.IDLE;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Account account = items.get(i);
        }
        return status;
    }

    /**
     * A read-only view, not a copy: later adds and removes show through it.
     */
    public synchronized List<Account> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Accounts whose user account is null are skipped; the list itself is left as is, and clear
     * empties it afterwards.
     */
    public final synchronized void releaseAll() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SipUserAccount profile = items.get(i).getUserAccount();
            if (profile != null) {
                profile.stopInitThread();
                profile.stopRegisterThread();
            }
        }
    }

    /**
     * Accepts any account, even one not in items or null, and takes no lock.
     */
    public void setCurrent(Account account) {
        this.current = account;
    }

    /**
     * Null and duplicates, judged by equals, are rejected with false; the first account added to
     * an empty registry becomes current.
     */
    public synchronized boolean add(Account account) {
        if (account == null || items.contains(account)) {
            return false;
        }
        if (items.isEmpty()) {
            current = account;
        }
        items.add(account);
        return true;
    }

    /**
     * Example: with [A, B, C] and current B, removing B makes A current; removing the last account
     * sets current to null.
     */
    public synchronized void remove(Account account) {
        if (account == null || !items.contains(account)) {
            return;
        }
        items.remove(account);
        if (account == current) {
            if (items.isEmpty()) {
                current = null;
            } else {
                current = items.get(0);
            }
        }
    }

    public synchronized void clear() {
        releaseAll();
        items.clear();
        current = null;
    }

    @Nullable
    public Account getCurrent() {
        return current;
    }

    public synchronized boolean containsId(long id) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getUserAccount().getCurrentUserId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no account has that account id, so 0 cannot be told apart from a real user id
     * of 0.
     */
    public synchronized long getIdByAccountId(int accountId) {
        SipUserAccount profile = findByAccountId(accountId);
        return profile != null ? profile.getCurrentUserId() : 0;
    }

    /**
     * Same scan as findProfileById, but returns the whole account rather than its user account.
     */
    @Nullable
    public synchronized Account findById(long id) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Account account = items.get(i);
            if (account.getUserAccount().getCurrentUserId() == id) {
                return account;
            }
        }
        return null;
    }

    @Nullable
    public synchronized SipUserAccount findProfileById(long id) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Account account = items.get(i);
            if (account.getUserAccount().getCurrentUserId() == id) {
                return account.getUserAccount();
            }
        }
        return null;
    }
}
