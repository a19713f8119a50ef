/*
 * Dialog for entering a voicemail extension. Its positive button is enabled only while the text
 * field holds text, and the button's text color switches between the enabled and disabled colors
 * to match.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.valnorel.android.zoiperbeta.app.R;

public class VoicemailExtensionDialog extends DialogController implements TextWatcher {

  public EditText editText;
  public Button okButton;
  /**
   * Last color set on okButton, cached so setTextColor runs only when the color actually changes.
   */
  public int currentTextColor;

  public VoicemailExtensionDialog(Context context) {
    super(context);
  }

  public final void updateButtonColor() {
    ThemeManager tm = ColorResources2.getInstance();
    int color;
    if (!isEmpty(editText)) {
      color = tm.getColor(R.color.dialog_buttons_text_color);
    } else {
      color = tm.getColor(R.color.disable_button_text_color);
    }

    if (currentTextColor != color) {
      okButton.setTextColor(color);
      currentTextColor = color;
    }
  }

  public final boolean isEmpty(EditText editText) {
    // A null field and empty text both count as empty.
    return (editText == null) || editText.getText().toString() == null || editText.getText().toString().equals("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    editText = getContentView().findViewById(R.id.voicemail_extension_edittext);
    editText.addTextChangedListener(this);

    okButton = getContentView().findViewById(R.id.posButton);
    // Stays disabled until onTextChanged sees text.
    okButton.setEnabled(false);

    // Seeds the cache with the enabled color, so the next update repaints only if the field starts
    // empty, switching to the disabled color.
    currentTextColor = ColorResources2.getInstance().getColor(R.color.dialog_buttons_text_color);
    updateButtonColor();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Runs on every edit. Typing the first character enables the button and switches its color;
    // deleting the last one reverses both.
    okButton.setEnabled(!isEmpty(editText));
    updateButtonColor();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Empty
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Empty
  }
}
