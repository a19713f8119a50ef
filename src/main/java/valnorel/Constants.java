/*
 * Holds one shared integer constant, DEFAULT_CODE, whose value is 55.
 */
package valnorel;

public class Constants {
    public static final int DEFAULT_CODE = 55;
}
