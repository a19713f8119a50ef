/*
 * Supplies the fixed action string for the app's exit intent.
 */
package valnorel;

public final class IntentActions {
    public static String getExitAction() {
        return "com.valnorel.android.app.ui.EXIT";
    }
}
