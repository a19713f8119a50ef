/*
 * Base for server requests that run asynchronously and report a text result through the success or
 * error callback of OemResultListener.
 */
package valnorel;

public abstract class OemRequest2 {
    public abstract void execute(OemResultListener listener);

    public interface OemResultListener {
        void onSuccess(String message);

        void onError(String error);
    }
}
