/*
 * Builds the account list state on one background thread and publishes it through LiveData.
 * refreshAsync runs one refresh and startPeriodicRefresh repeats it. Both paths call refresh,
 * which combines the contact filters from buildContactFilters with the selector types from
 * loadAccountTypes into one AccountsLoaded value. The executor has a single thread, so refreshes
 * never overlap. onCleared shuts the executor down, so no refresh is started after the view model
 * is cleared.
 */
package valnorel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valnorel.android.contacts.account.ContactListFilter
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AccountsViewModel(application: Application) : AndroidViewModel(application) {

    private val executor: ScheduledExecutorService =
        ScheduledThreadPoolExecutor(1)

    private var refreshTask: ScheduledFuture<*>? = null

    /**
     * Starts as Idle so observers have a value before the first refresh finishes; refresh writes
     * with postValue because it runs off the main thread.
     */
    private val state = MutableLiveData<AccountsState>(AccountsState.Idle)
    fun getState(): LiveData<AccountsState> = state

    /**
     * Read once from config key 1608 when the view model is created, so later configuration
     * changes do not reach refresh.
     */
    val allowExtraAccounts = ConfigStore.getConfiguration().getBoolean(1608)

    fun refreshAsync() {
        executor.execute { refresh() }
    }

    fun startPeriodicRefresh() {
        if (refreshTask == null) {
            // The null check makes repeat calls do nothing; the task first runs after 2 seconds,
            // then every 4 seconds until onCleared.
            refreshTask = executor.scheduleAtFixedRate(
                { refresh() },
                2,
                4,
                TimeUnit.SECONDS,
            )
        }
    }

    private fun refresh() {
        val contactListFilter = buildContactFilters()
        val accountTypes = loadAccountTypes()
        state.postValue(
            AccountsState.AccountsLoaded(
                contactListFilter = contactListFilter,
                accountTypesForSelector = accountTypes,
                allowExtraAccountsSelection = allowExtraAccounts,
            )
        )
    }

    private fun buildContactFilters(): List<ContactListFilter> {
        val result = mutableListOf<ContactListFilter>()
        val accounts: MutableList<ContactListFilter> = mutableListOf()

        val accountTypes = AccountTypeManager.getInstance(getApplication())
        val accountList = accountTypes.getAccounts(false)

        accountList.forEach { account ->
            val accountType = accountTypes.getAccountType(account.type, account.dataSet)!!
            if (accountType.isAccountRequired) {
                // Accounts whose type requires an account are dropped when hasAccount reports
                // none.
                if (!account.hasAccount(getApplication())) return@forEach
            }
            accounts.add(
                ContactListFilter.create(
                    account.type,
                    account.name,
                    account.dataSet,
                    accountType.getIcon(getApplication()),
                )
            )
        }

        // Result by account count: 0 gives [special(-2)], 1 gives [special(-2), special(-3)], 3
        // gives [special(-2), a, b, c, special(-3)]; a lone account is never listed itself.
        result.add(ContactListFilter.special(-2))

        // Filtered accounts
        val numAccounts = accounts.size

        if (numAccounts >= 1) {
            if (numAccounts > 1) {
                result.addAll(accounts)
            }

            result.add(ContactListFilter.special(-3))
        }

        return result
    }

    /**
     * @return account types to show in the account selector
     */
    fun loadAccountTypes(): List<String> {
        val accountTypes =
            AccountTypeManager.getInstance(getApplication()).getAccountTypes(false)
        return accountTypes.mapTo(mutableListOf()) { it.accountType }
    }

    override fun onCleared() {
        super.onCleared()
        // shutdownNow cancels the periodic task and any queued refresh, and interrupts a refresh
        // that is running.
        executor.shutdownNow()
    }
}
