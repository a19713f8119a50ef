package valnorel;

/**
 * Told by a login confirmation dialog (AnonymousRegistrationDialog,
 * AuthenticationWithoutPasswordDialog) how it was answered; the tag names the dialog.
 */
public interface DialogResultListener {

    /**
     * The user confirmed going on as the dialog describes.
     */
    void onDialogConfirmed(String tag);

    /**
     * The user declined, to fill in the field the dialog is about; the listener hands it the
     * focus.
     */
    void onDialogShown(String tag);
}
