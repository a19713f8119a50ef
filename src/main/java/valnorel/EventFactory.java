/*
 * Picks the event subclass by matching the type string, checking BUTTON before AUDIO and falling
 * back to the plain event for any other type.
 */
package valnorel;

import java.util.List;

public class EventFactory {

    public static PlantronicsEvent create(String eventTypeString, int commandTypeInt, List arguments) {

        if (VendorEventType.BUTTON.matches(eventTypeString)) {
            return new ButtonEvent(eventTypeString, commandTypeInt, arguments);
        } else if (VendorEventType.AUDIO.matches(eventTypeString)) {
            return new AudioEvent(eventTypeString, commandTypeInt, arguments);
        }

        return new PlantronicsEvent(eventTypeString, commandTypeInt, arguments);
    }
}
