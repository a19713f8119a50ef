/*
 * Holds one eagerly created AccountRegistry instance. Changing the current account also refreshes
 * the registered-user notification through MissedCallNotifier.
 */
package valnorel;

public class SingletonEventHandler extends AccountRegistry {
    public static final SingletonEventHandler instance;
    static {
        instance = new SingletonEventHandler();
    }

    public  static  SingletonEventHandler getInstance() {
        return instance;
    }

    @Override
    public void setCurrent(Account account) {
        super.setCurrent(account);
        MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
    }
}
