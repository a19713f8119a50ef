/*
 * Maps a screen id to an activity class and starts it, adding extras and flags as requested.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Opens one of the app's screens by its id (R.id.screen_*); screen_main is MainActivity. An
 * unknown id is logged and opens nothing.
 */
public final class ScreenNavigator {
    public static void openScreen(Context context, int screenId, boolean clearTop, Bundle extras) {
        Class<?> target;
        if (screenId == R.id.screen_main) {
            target = MainActivity.class;
        } else {
            Logger.log("ScreenNavigator", "unknown screen " + screenId);
            return;
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Clear-top brings an existing instance of the screen forward and closes the screens above
        // it.
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Android requires a new task when an activity is started from a context that is not an
        // activity, such as a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
