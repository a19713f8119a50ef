/*
 * Defines a loader type together with the LoaderManager callbacks that create it. Each loader is
 * built on the application context held by the callbacks object.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class AccountLoader extends Loader<Object> {

    public AccountLoader(Context context) {
        super(context);
    }

    public static class Callbacks implements LoaderManager.LoaderCallbacks<Object> {

        public final Context context;

        public Callbacks(Context context) {
            // Keeps the application context instead of the passed one, so a callbacks object that
            // outlives an activity holds no reference to that activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            Loader<Object> loader = new AccountLoader(this.context);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Object> loader, Object data) {
        }

        @Override
        public void onLoaderReset(Loader<Object> loader) {

        }
    }
}
