/*
 * Sets the inherited FRAGMENT_TAG in its constructor and fills the inherited config through
 * chained setters. The button text comes from the given context's string resources.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * A message with a title and a single OK button, which only closes it.
 */
public class InfoDialog extends BaseDialog2 {

    public InfoDialog() {
        FRAGMENT_TAG = "InfoDialogFragment";
    }

    public void setContent(Context context, String title, String message) {
        getConfig()
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(context.getString(R.string.button_ok));
    }
}
