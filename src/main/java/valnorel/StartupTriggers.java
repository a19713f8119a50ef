/*
 * Startup composite that fills the inherited triggers list with nine steps in a fixed order. The
 * list is rebuilt on each construction, so instances share no trigger objects.
 */
package valnorel;

import java.util.ArrayList;

public class StartupTriggers extends CompositeTrigger {
    public StartupTriggers() {
        triggers = new ArrayList<>();
        // The order of these adds is the order in which CompositeTrigger receives the steps.
        triggers.add(new ReconnectTrigger());
        triggers.add(new PollEventsTrigger());
        triggers.add(new ValnorelAppTrigger());
        triggers.add(new RegistrationTrigger());
        triggers.add(new PurchasesRefreshTrigger());
        triggers.add(new FeatureToggleTrigger());
        triggers.add(new LaunchPromptTrigger());
        triggers.add(new SubscriptionAdTrigger());
        triggers.add(new CertErrorNotifier());
    }
}
