/*
 * Provides a signal handler whose handle method does nothing with any signal it receives.
 */
package valnorel;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalHandlerImpl implements SignalHandler {
    @Override
    public void handle(Signal signal) {
    }
}
