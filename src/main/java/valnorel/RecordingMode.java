package valnorel;

/**
 * Ordinals may map to native values; append rather than reorder.
 */
public enum RecordingMode
{
    E_RECORDING_MIXED,         ///< Local and remote mixed
    E_RECORDING_LOCAL,         ///< Local only
    E_RECORDING_REMOTE,        ///< Remote only
    E_RECORDING_STEREO,        ///< Stereo mode
    E_RECORDING_UNKNOWN        ///< Unknown recording mode
}
