package valnorel;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type (what Glide's annotation processor calls "GlideOptions"; written by hand, as the
 * build runs no annotation processing). {@link GlideRequestManager#setRequestOptions} wraps the options it is given
 * in it; all options are those of {@link RequestOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
