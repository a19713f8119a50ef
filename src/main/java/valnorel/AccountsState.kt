/*
 * Models the accounts screen: Idle before the first load, then AccountsLoaded with filters,
 * selector account types and the extra-accounts flag.
 */
package valnorel

import com.valnorel.android.contacts.account.ContactListFilter

sealed class AccountsState {
    object Idle : AccountsState()
    data class AccountsLoaded(
        val contactListFilter: List<ContactListFilter>,
        val accountTypesForSelector: List<String>,
        val allowExtraAccountsSelection: Boolean,
    ) : AccountsState()
}
