/*
 * Forwards each onConfigure call to every listener in the public listeners list, in list order, so
 * an exception stops the later ones; the constructor seeds one VideoSettingsListener.
 */
package valnorel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CompositeConfigListener implements ConfigListener {
    public List<ConfigListener> listeners;

    public CompositeConfigListener() {
        listeners = new ArrayList<ConfigListener>();
        listeners.add(new VideoSettingsListener());
    }


    @Override
    public void onConfigure(Configuration2 config, Context context) {
        for (ConfigListener listener : listeners) {
            listener.onConfigure(config, context);
        }
    }
}
