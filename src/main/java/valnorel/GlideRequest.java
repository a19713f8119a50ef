/*
 * Subclasses Glide's RequestBuilder without adding behavior. Its only member passes the Glide
 * instance, request manager, transcode class and context straight to the superclass.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The app's typed request builder, the one that {@link GlideRequestManager} hands out (what Glide's annotation
 * processor calls "GlideRequest"; written by hand, as the build runs no annotation processing).
 * Every option of {@link RequestBuilder} applies to it unchanged.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances can be made only by classes in this package.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
