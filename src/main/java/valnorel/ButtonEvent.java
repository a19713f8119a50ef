/*
 * Reads a button event from its raw arguments: an Integer first argument selects the button and an
 * Integer second argument the press type, each falling back to OTHER when absent or of another
 * type.
 */
package valnorel;

import java.util.List;

public class ButtonEvent extends PlantronicsEvent {

    public ButtonEvent(String eventTypeString, int commandTypeInt, List arguments) {
        super(eventTypeString, commandTypeInt, arguments);

        buttonType = parseButtonType();
        buttonAction = parseButtonAction();
    }

    public PlantronicsButton buttonType;
    public ButtonPressType buttonAction;

    @Override
    public String getExtraDetails() {
        return "\nButton type: " + buttonType + "\nButton action: " + buttonAction;
    }

    public final PlantronicsButton parseButtonType() {

        if (arguments != null && !arguments.isEmpty()) {

            Object buttonTypeCode = arguments.get(0);
            if (buttonTypeCode instanceof Integer) {
                // Assigns the field as well as returning it, so the constructor's assignment
                // stores the same value again.
                this.buttonType = PlantronicsButton.fromCode((Integer) buttonTypeCode);
                return this.buttonType;
            }
        }

        return PlantronicsButton.OTHER;
    }

    public final ButtonPressType parseButtonAction() {

        // Needs at least two arguments, since the action code sits at index 1.
        if (arguments != null && arguments.size() > 1) {

            Object buttonActionCode = arguments.get(1);
            if (buttonActionCode instanceof Integer) {
                buttonAction = ButtonPressType.fromCode((Integer) buttonActionCode);
                return buttonAction;
            }
        }

        return ButtonPressType.OTHER;
    }

}
