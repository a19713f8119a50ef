/*
 * Parses a vendor-specific headset intent into an event and acts on it. parseEvent splits the
 * event arguments into a leading message string and the values after it, then passes these with
 * the command type to EventFactory. handleIntent sends button events to the
 * ButtonHandlerPlantronics and DON events to the manager's startAudio.
 */
package valnorel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.BaseBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlantronicsEventHandler {
    public final ButtonHandlerPlantronics buttonHandler;
    public final BluetoothManager2 manager;

    public PlantronicsEventHandler(BluetoothManager2 manager) {
        this.manager = manager;
        // The constructor replaces the manager's button handler as a side effect, and the cast
        // throws ClassCastException unless setButtonHandler returns a ButtonHandlerPlantronics.
        this.buttonHandler = (ButtonHandlerPlantronics) manager.setButtonHandler(new ButtonHandlerPlantronics());
    }

    public void handleIntent(Intent intent) {
        PlantronicsEvent event = parseEvent(intent);
        if (event == null) {
            return;
        }

        // Other event types are only logged.
        switch (event.eventType) {
            case BUTTON:
                // A BUTTON type is taken to mean the object is a ButtonEvent; if it is not, the
                // cast throws.
                buttonHandler.handleButtonEvent((ButtonEvent) event);
                break;
            case DON:
                manager.startAudio();
                break;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("PlantronicsEventHandler", "handleEvent: " + event);
        }
    }

    public final PlantronicsEvent parseEvent(Intent intent) {
        @SuppressLint("ParcelClassLoader") BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object[] args =
                (Object[]) extras.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
        // A missing command type gives -1.
        int command =
                extras.getInt(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE, -1);
        // For example, args {"X", 4, 0} give the message "X" and the optionals [4, 0].
        String message = extractMessage(args);
        List optionals = extractArgs(args);
        return EventFactory.create(message, command, optionals);
    }

    public final String extractMessage(Object[] args) {
        if (args != null && args.length > 0) {
            // A first argument that is not a String gives an empty message instead of an
            // exception.
            return (args[0] instanceof String ? (String) args[0] : "");
        } else {
            if (LogFlags.isDebugLogging()) {
                Logger.log("PlantronicsEventHandler",
                        "generateMessageFromEvent: args is null or empty");
            }
            return "";
        }
    }

    public final List extractArgs(Object[] args) {
        if (args == null) {
            return new ArrayList<>();
        } else if (args.length <= 1) {
            return new ArrayList<>();
        } else {
            // The values are copied into a new ArrayList, so changes to the result do not write
            // through to args, as a subList view of Arrays.asList would.
            return new ArrayList<>(Arrays.asList(args).subList(1, args.length));
        }
    }
}
