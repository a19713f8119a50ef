/*
 * Returns AlternateActivityHandler when RegistrationHelper.hasFreeAccount() is true, and
 * DefaultActivityHandler otherwise.
 */
package valnorel;

public class ActivityHandlerFactory {

  public static ActivityHandler create() {
    if (RegistrationHelper.hasFreeAccount()) {
      return new AlternateActivityHandler();
    } else {
      return new DefaultActivityHandler();
    }
  }

}
