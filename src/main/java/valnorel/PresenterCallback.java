/*
 * Declares start, stop and destroy lifecycle callbacks for implementing classes.
 */
package valnorel;

public interface PresenterCallback {
  void onStart();

  void onStop();

  void onDestroy();

}
