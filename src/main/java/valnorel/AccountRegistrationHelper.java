/*
 * Answers two yes/no questions from whether an account is locked: whether to skip registering it,
 * and whether it should take over from a locked stored default.
 */
package valnorel;

/**
 * Registration rules that follow from the account level (FREE or PRO) and the app's licence state
 * (RegistrationHelper): a locked PRO account is not registered, and it does not stay the default
 * account while an account that can register is added.
 */
public final class AccountRegistrationHelper {

    private AccountRegistrationHelper() {
    }

    /**
     * A locked account (RegistrationHelper.isProAccount) is not connected.
     */
    public static boolean shouldSkip(AccountRecord account) {
        return RegistrationHelper.isProAccount(account);
    }

    /**
     * True when the stored default account is locked and this one is not, so that this one
     * becomes the current and default account.
     */
    public static boolean shouldReset(AccountRecord account) {
        AccountRecord defaultAccount = ValnorelDatabase.getInstance().getDefaultAccount();
        // Example: a locked default A and an unlocked new account B give true. If B is A itself,
        // if B is locked too, or if no default exists, the result is false.
        return defaultAccount != null
                && defaultAccount.getAccountId() != account.getAccountId()
                && RegistrationHelper.isProAccount(defaultAccount)
                && !RegistrationHelper.isProAccount(account);
    }
}
