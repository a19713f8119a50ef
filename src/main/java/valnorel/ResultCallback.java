/*
 * Callback that receives an int error code and an untyped data object.
 */
package valnorel;

public interface ResultCallback {

    void onResult(int error, Object data);
}
