/*
 * Callback an action invokes once its execute work is finished.
 */
package valnorel

interface CompletedListener {
  fun onCompleted()
}
