/*
 * Filters dialpad text down to dial-string characters: strip keeps, in their order, the characters
 * found in the allowed set, and ALLOWED_CHARS is the set the dialpad passes.
 */
package valnorel;

/**
 * Cleans text that goes into the search box from the dialpad.
 */
public final class TextCleaner {

    /**
     * The characters a dial string can hold: digits, star, hash, plus, and the pause and wait
     * separators.
     */
    public static final String ALLOWED_CHARS = "0123456789*#+,;";

    private TextCleaner() {
    }

    /**
     * Drops every character not in allowed; null gives null.
     */
    public static String strip(String text, String allowed) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // allowed must not be null, and each character is looked up in it one by one, so
            // "(555) 123-4567" with ALLOWED_CHARS gives "5551234567".
            if (allowed.indexOf(c) >= 0) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
