/*
 * Picks a strategy from the event dispatcher's level: 2 yields FallbackCallStrategy, which keeps
 * only the number, and 1 or any other value yields DirectCallStrategy with all four arguments.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CallStrategyFactory {

    public static CallStrategy create(String phoneNumber, boolean video, boolean useDirectNumber, long time) {
        switch (ValnorelApp.getInstance().getEventDispatcher().level) {
            case 1:

                return new DirectCallStrategy(phoneNumber, video, useDirectNumber, time);

            case 2:

                return new FallbackCallStrategy(phoneNumber);

            default:

                return new DirectCallStrategy(phoneNumber, video, useDirectNumber, time);
        }
    }
}
