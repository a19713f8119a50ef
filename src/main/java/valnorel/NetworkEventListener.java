/*
 * Declares callbacks for polling starting and stopping.
 */
package valnorel;

public interface NetworkEventListener {
    void onPollStart();
    void onPollStop();
}
