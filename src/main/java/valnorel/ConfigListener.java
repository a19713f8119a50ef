package valnorel;

import android.content.Context;

/**
 * Callback run with the Configuration2 and an Android Context.
 */
public interface ConfigListener {
    void onConfigure(Configuration2 config, Context context);
}
