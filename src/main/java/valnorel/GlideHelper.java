/*
 * Returns Glide's request manager for a fragment, cast to the app's GlideRequestManager type.
 */
package valnorel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static GlideRequestManager withFragment(@NonNull final Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
