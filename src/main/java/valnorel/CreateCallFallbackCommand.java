/*
 * Tries b5 for the account and number directly. Only on a RegistrationException does it run the
 * full parent sequence, which calls y5, requests focus and calls b5 again.
 */
package valnorel;

public class CreateCallFallbackCommand extends CreateCallCommand {
    public CreateCallFallbackCommand(long accountId, String dialedNumber) {
        super(accountId, dialedNumber);
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().b5(this.accountId, this.dialedNumber);
        } catch (RegistrationException e) {
            super.execute();
        }
    }
}
