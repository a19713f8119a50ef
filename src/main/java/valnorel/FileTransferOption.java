package valnorel;

/**
 * Option of an engine file transfer.
 */
public enum FileTransferOption {
}
