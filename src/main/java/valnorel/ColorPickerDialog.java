/*
 * Previews the theme colors stored in preferences inside the theme_preview layout. On Apply it
 * dismisses the dialog and refreshes the theme of the owning activity.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnorel.android.zoiperbeta.app.R;

public class ColorPickerDialog extends BaseDialog2 {

  public ColorPickerDialog(Context context) {
    DialogConfig config = getConfig();
    config.setNegativeText(context.getString(R.string.button_cancel))
        .setPositiveText(context.getString(R.string.apply_button));
    FRAGMENT_TAG = "ThemePreviewDialogFragment";
  }

  @Override
  public int getLayoutRes() {
    return R.layout.theme_preview;
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    super.onPositive(contentView, dialog);
    // super dismisses first; the owner activity's theme is refreshed after that.
    ThemeUtils.refreshTheme(dialog.getOwnerActivity(), true);
  }

  @Override
  public void onViewCreated(View contentView) {
    Context context = contentView.getContext();

    // Colors are loaded before applyTheme so the preview shows the stored preference values.
    StringColorResolver.getInstance().loadPreferenceColors(context);

    ViewGroup rootView = contentView.findViewById(R.id.theme_preview);

    ThemeUtils.applyTheme(rootView, 100);
  }
}
