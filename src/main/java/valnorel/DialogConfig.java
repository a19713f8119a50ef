/*
 * Mutable holder for a dialog's title, message and button labels, read by
 * DialogController.setupButtons. Setters return this so they can be chained.
 */
package valnorel;

public class DialogConfig {
  public String title;
  public String message;
  public String negativeText;
  /**
   * Defaults to OK, so the positive button has a label unless a caller replaces it. A null title,
   * message or negativeText means setupButtons does not make that part visible.
   */
  public String positiveText = "OK";

  public boolean cancelable;

  public String getNegativeText() {
    return negativeText;
  }

  public String getPositiveText() {
    return positiveText;
  }

  public boolean isCancelable() { return cancelable; }

  public DialogConfig setTitle(String title) {
    this.title = title;
    return this;
  }

  public DialogConfig setMessage(String message) {
    this.message = message;
    return this;
  }

  public DialogConfig setNegativeText(String negativeText) {
    this.negativeText = negativeText;
    return this;
  }

  public DialogConfig setPositiveText(String positiveText) {
    this.positiveText = positiveText;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public String getTitle() {
    return title;
  }
}
