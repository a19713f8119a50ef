/*
 * Selects WAV or MP3 as the file type of a recorded call.
 */
package valnorel;

/**
 * File formats the engine can record a call into.
 */
public enum RecordingFormat {
    E_RECORDING_FMT_WAV,
    E_RECORDING_FMT_MP3
}
