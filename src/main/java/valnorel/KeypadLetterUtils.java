/*
 * Scans dialpad text for ASCII letters, so callers can tell letter input from plain digits. One
 * pass stops at the first letter found, and null or empty text counts as having none.
 */
package valnorel;

/**
 * Helpers for letters typed into the dialpad's digits field.
 */
public final class KeypadLetterUtils {

    private KeypadLetterUtils() {
    }

    /**
     * True when the text holds a letter that a keypad key stands for (A to Z, either case).
     */
    public static boolean containsKeypadLetters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }
}
