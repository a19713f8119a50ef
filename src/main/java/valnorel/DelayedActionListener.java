/*
 * Pair of callbacks for video start and stop, implemented by CallScreenController.
 */
package valnorel;

public interface DelayedActionListener {
    void onVideoStarted();

    void onVideoStopped();
}
