/*
 * Callback interface with one primary and one secondary action method.
 */
package valnorel;

public interface StateListener {

    void onPrimaryAction();
    void onSecondaryAction();
}
