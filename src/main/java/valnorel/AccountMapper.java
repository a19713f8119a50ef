/*
 * Flattens the sparse account cache into an ordered list for display and drops empty slots.
 */
package valnorel;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the account cache (AccountInfoManager, keyed by account id) into the list that the account
 * pickers and the drawer show.
 */
public final class AccountMapper {

    private AccountMapper() {
    }

    /**
     * The accounts in ascending account id order; an empty list for null.
     */
    public static List<AccountRecord> map(SparseArray<AccountRecord> accounts) {
        List<AccountRecord> result = new ArrayList<>();
        if (accounts == null) {
            return result;
        }
        // SparseArray keeps its keys sorted, so reading valueAt from index 0 yields ascending ids.
        // Null values are left out.
        for (int i = 0; i < accounts.size(); i++) {
            AccountRecord account = accounts.valueAt(i);
            if (account != null) {
                result.add(account);
            }
        }
        return result;
    }
}
