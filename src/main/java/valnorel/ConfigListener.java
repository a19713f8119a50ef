package valnorel;

import android.content.Context;

/**
 * Callback run with a Config and an Android Context.
 */
public interface ConfigListener {
    void onConfigure(Config config, Context context);
}
