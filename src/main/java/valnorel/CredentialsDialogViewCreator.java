/*
 * Adds no behaviour of its own: the constructor only passes the context on to DialogController.
 */
package valnorel;

import android.content.Context;

/**
 * The dialog that ProviderCredentialsDialog shows: the generic dialog, with the username and
 * password fields of its custom layout.
 */
public class CredentialsDialogViewCreator extends DialogController {

  public CredentialsDialogViewCreator(Context context) {
    super(context);
  }
}
