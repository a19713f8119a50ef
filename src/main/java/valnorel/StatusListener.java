/*
 * Callback interface receiving boolean changes of validity and lock state; ProductStatus holds one
 * and returns it.
 */
package valnorel;

public interface StatusListener {

    void onValidityChanged(boolean isValid);

    void onLockChanged(boolean isLocked);

}
