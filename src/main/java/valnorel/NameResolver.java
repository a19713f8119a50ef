/*
 * Finds a codec's display name by matching the enum's string form against each codec entry's
 * enumName. The last match wins, and an empty string is returned when nothing matches.
 */
package valnorel;

public class NameResolver {

    public static String resolveName(CodecType codecType) {
        String result = "";

        for (AccountEntryBase accountEntry : ValnorelDatabase.getInstance().getCodecs()) {
            if (String.valueOf(codecType).equals(accountEntry.enumName)) {
                result = accountEntry.name;
            }
        }

        return result;
    }
}
