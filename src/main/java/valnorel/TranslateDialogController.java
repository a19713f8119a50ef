/*
 * Invites the user to help with translation. Yes dismisses the dialog and opens the translation
 * site through an ACTION_VIEW intent.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class TranslateDialogController extends BaseDialog2 {
  public TranslateDialogController(Context context) {
    this.getConfig()
            .setTitle(context.getString(R.string.config_label_translate))
            .setMessage(context.getString(R.string.translation_dialog_text))
            .setNegativeText(context.getString(R.string.translation_dialog_no))
            .setPositiveText(context.getString(R.string.translation_dialog_yes));
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    super.onPositive(contentView, dialog);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.example"));
    // The dialog's context can still be used after super has dismissed the dialog. The message
    // resource covers the case where no activity can open the link.
    ActivityUtils.startActivityOrToast(dialog.getContext(), intent, R.string.no_activity_to_handle_msg);
  }
}
