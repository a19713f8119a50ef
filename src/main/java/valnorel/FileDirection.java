/*
 * Two file transfer directions, sending or receiving, as plain enum constants.
 */
package valnorel;

public enum FileDirection {
    FILEDIR_SEND,
    FILEDIR_RECEIVE
}
