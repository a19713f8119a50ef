package valnorel;

/**
 * State of an audio device, as the engine reports it in device events.
 */
public enum AudioDeviceState {
}
