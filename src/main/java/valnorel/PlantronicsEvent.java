/*
 * Holds the resolved vendor event type, command type and raw argument list of a headset event;
 * subclasses parse the arguments after this constructor runs and expose their decoded fields
 * through getExtraDetails, which toString appends after the common lines.
 */
package valnorel;

import java.util.Arrays;
import java.util.List;

public class PlantronicsEvent {

    public VendorEventType eventType;
    public CommandType commandType;

    public List arguments;

    public PlantronicsEvent(String eventTypeString, int commandTypeInt, List arguments) {
        this.eventType = VendorEventType.fromValue(eventTypeString);
        this.commandType = CommandType.fromCode(commandTypeInt);
        this.arguments = arguments;
    }

    /**
     * Subclass hook; an empty or null result adds nothing to toString.
     */
    public String getExtraDetails() {
        return "";
    }

    @Override
    public String toString() {

        StringBuilder message = new StringBuilder();
        message.append("Plantronics event: ")
                .append(eventType.toString())
                .append("\n")
                .append("Command type: ")
                .append(commandType.toString());

        // The arguments line appears only when the list has elements, printed in array form such
        // as [1, 2].
        if (!arguments.isEmpty()) {
            message.append("\n")
                    .append("Arguments: ")
                    .append(Arrays.toString(arguments.toArray()));
        }

        String extraDetails = getExtraDetails();
        if (extraDetails != null && !extraDetails.isEmpty()) {
            message.append("\n ")
                    .append(extraDetails);
        }

        return message.toString();
    }
}
