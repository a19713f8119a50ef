package valnorel;

/**
 * Kind of dialog an engine file-transfer event belongs to.
 */
public enum DialogType {
}
