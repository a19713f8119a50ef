package valnorel;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Class that handles the loading of images.
 */
public abstract class ImageLoader implements ComponentCallbacks2 {

    /**
     * Hook used by derived classes to initialize themselves. Called by getInstance once the
     * instance has been created, when the contacts check passes.
     */
    public abstract void initialize();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static ImageLoader instance;

    public static final ImagePlaceholder placeholderLoader = new ColorPlaceholder();


  /**
   * isDefaultImageUri compares only the scheme of this uri.
   */
  public static final Uri defaultImageUri = Uri.parse("defaultimage://");

    public static ImagePlaceholder defaultLoader = new AvatarPlaceholder();

    /**
     * Fragment value that marks a uri as rounded
     */
    public static final int ROUNDED_FRAGMENT = 2;

    /**
     * Returns a copy of the given url without the fragment.
     * @param uri The uri that might contain a url
     * @return A copy of the uri stripped from its fragment
     */
    public static Uri stripFragment(Uri uri) {
        // Rebuilds only when a fragment exists; otherwise the same instance is returned. A null
        // uri throws.
        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            uri = uri.buildUpon().encodedFragment(null).build();
        }

        return uri;
    }

    public static boolean isRoundedFragment(Uri uri) {
        if (uri == null)
            return false;

        String fragment = uri.getEncodedFragment();

        return !TextUtils.isEmpty(fragment) && fragment.equals(String.valueOf(ROUNDED_FRAGMENT));
    }

    public static Drawable placeholderDrawable = null;

    public static class ColorPlaceholder extends ImagePlaceholder {

        @Override
        public void applyPlaceholder(ImageView view, int size, DisplayOptions options) {
            // The drawable is static, so it is built once from the first view's context and shared
            // by every view afterwards.
            if (drawable == null) {
                Context context = view.getContext();
                drawable = new ColorDrawable(context.getResources().getColor(R.color.image_placeholder));
            }
            view.setImageDrawable(drawable);
        }

       public static Drawable drawable;
    }

    public static class AvatarPlaceholder extends ImagePlaceholder {

        @Override
        public void applyPlaceholder(ImageView view, int size, DisplayOptions options) {
            // A new letter tile is built on each call; size is not used.
            Drawable drawable = createDrawable(view.getContext(), options);
            view.setImageDrawable(drawable);
        }

        public static Drawable createDrawable(Context context,  DisplayOptions options) {
            LetterTileDrawable drawable = new LetterTileDrawable(context);

            // With null options the tile keeps its own defaults.
            if (options != null) {
                // With no identifier, the display name takes the second slot and the first is
                // null. Otherwise the display name comes first and the identifier second.
                if (TextUtils.isEmpty(options.identifier)) {
                    drawable.setLetterAndColorKey(null, options.displayName);
                } else {
                    drawable.setLetterAndColorKey(options.displayName, options.identifier);
                }

                drawable.setColorIndex(options.contactType);
                drawable.setScale(options.scale);
                drawable.setOffset(options.offset);
                drawable.setCircular(options.isCircular);
            }

            return drawable;
        }
    }

    public abstract static class ImagePlaceholder {
        public abstract void applyPlaceholder(ImageView view, int size, DisplayOptions options);
    }


    public boolean isDefaultImageUri(Uri uri) {
        return "defaultimage".equals(uri.getScheme());
    }


    public static DisplayOptions parseOptions(Uri uri) {
        // Starts from contact type 1, scale 1.0, offset 0.0 and not circular; query parameters
        // override these.
        DisplayOptions avatarOptions = new DisplayOptions(
            uri.getQueryParameter("display_name"),
            uri.getQueryParameter("identifier"), false);

        // One try covers all the numbers, so the first bad value stops parsing and keeps what was
        // set so far. Example: scale=abc keeps contact_type, but offset and is_circular stay at
        // their defaults. Boolean.valueOf never throws and treats anything but "true" as false.
        try {
            String contactType = uri.getQueryParameter("contact_type");
            if (!TextUtils.isEmpty(contactType)) {
                avatarOptions.contactType = Integer.valueOf(contactType);
            }

            String scale = uri.getQueryParameter("scale");
            if (!TextUtils.isEmpty(scale)) {
                avatarOptions.scale = Float.valueOf(scale);
            }

            String offset = uri.getQueryParameter("offset");
            if (!TextUtils.isEmpty(offset)) {
                avatarOptions.offset = Float.valueOf(offset);
            }

            String isCircular = uri.getQueryParameter("is_circular");
            if (!TextUtils.isEmpty(isCircular)) {
                avatarOptions.isCircular = Boolean.valueOf(isCircular);
            }
        } catch (NumberFormatException nfe) {
        }

        return avatarOptions;
    }

  /**
   * Returns an instance of the image loader configured with the application context.
   *
   * @param context The context for the image loader instance. When creating the loader the
   *                application context will be obtained from the passed context
   *
   * @return The singleton instance of the image loader.
   */
    public static ImageLoader getInstance(Context context) {
        // The application context is held so the singleton does not keep an activity alive.
        // Callbacks are registered once, at creation.
        if (instance == null) {
            final Context applicationContext = context.getApplicationContext();
            instance = createInstance(applicationContext);

            applicationContext.registerComponentCallbacks(instance);

            // initialize runs only if contacts permission exists at creation; later calls return
            // the existing instance and never call it again.
            if (PermissionGroups.getContactsHelper().hasPermissions(context)) {
                instance.initialize();
            }
        }

        return instance;
    }

    public synchronized static ImageLoader createInstance(Context context) {
        return new DefaultImageLoader(context);
    }

    /** Class that describes the display options for an uri */
    public static class DisplayOptions {
        /**
         * Leaves the names null and uses the field defaults: type 1, scale 1.0, offset 0.0, not
         * circular.
         */
        public DisplayOptions() {}

        public DisplayOptions(String displayName, String identifier, boolean isCircular) {
            this(displayName, identifier, 1, 1.0f, 0.0f, isCircular);
        }

        public DisplayOptions(String displayName, String identifier, int type, float scale, float offset, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.contactType = type;
            this.scale = scale;
            this.offset = offset;
            this.isCircular = isCircular;
        }

        public DisplayOptions(String displayName, String identifier, int type, boolean isCircular) {
            this(displayName, identifier, type, 1.0f, 0.0f, isCircular);
        }

        public String displayName;
        public String identifier;
        public int contactType = 1;
        public boolean isCircular = false;
        public float offset = 0.0f;
        public float scale = 1.0f;

        /**
         * These shared instances are mutable statics, so changing a field affects every caller
         * that uses them.
         */
        public static DisplayOptions squareOptions = new DisplayOptions(null, null, 2, false);
        public static DisplayOptions circularOptions = new DisplayOptions(null, null, 2, true);
        public static DisplayOptions defaultCircularOptions = new DisplayOptions(null,  null, true);
        public static DisplayOptions defaultOptions = new DisplayOptions();
    }

    /** Loads a contact image using the specified size
     * @param view The image view that will render the final image.
     * @param uri The image resource uri.
     * @param size The requested image size
     * @param applyTransformations The value indicating if this image should be transformed
     * @param options Extra information used in the transformation process
     */
    public final void loadUriSized(ImageView view, Uri uri, int size, boolean applyTransformations, DisplayOptions options) {
        loadUriSizedWith(view, uri, size, applyTransformations, options, defaultLoader);
    }

    /** Loads a contact image without a requested size
     * @param view The image view that will render the final image.
     * @param uri The image resource uri.
     * @param applyTransformations The value indicating if this image should be transformed
     * @param options Extra information used in the transformation process
     */
    public final void loadUri(ImageView view, Uri uri, boolean applyTransformations, DisplayOptions options) {
        // A size of -1 means no size was requested.
        loadUriSizedWith(view, uri, -1, applyTransformations, options, defaultLoader);
    }

    /**
     * Loads an contact image provided its id
     * @param view The image view that will render the final image.
     * @param contactId The contact id
     * @param applyTransformations The value indicating if this image should be transformed
     * @param options Extra information used in the transformation process
     */
    public final void loadById(ImageView view, long contactId, boolean applyTransformations, DisplayOptions options) {
        loadByIdWith(view, contactId, applyTransformations, options, defaultLoader);
    }

    /**
     * Loads an contact image provided its id and uses an specific placeholder loader in case the image can't be loaded
     * @param view The image view that will render the final image.
     * @param contactId The contact id
     * @param applyTransformations The value indicating if this image should be transformed
     * @param options Extra information used in the transformation process
     */
    public abstract void loadByIdWith(ImageView view, long contactId,boolean applyTransformations, DisplayOptions options, ImagePlaceholder placeholder);

    /** Loads a contact image using the specified size and uses an specific placeholder in case the image can't be loaded
     * @param view The image view that will render the final image.
     * @param uri The image resource uri.
     * @param size The requested image size
     * @param applyTransformations The value indicating if this image should be transformed
     * @param options Extra information used in the transformation process
     */

    public abstract void loadUriSizedWith(ImageView view, Uri uri, int size, boolean applyTransformations, DisplayOptions options, ImagePlaceholder placeholder);


    /** Cancels any pending load for the provided view */
    public abstract void cancelLoad(View view);

    /**
  * Triggers to clear cache
   */
    public abstract void clearCache();

    /** Pauses the loading operations */
    public abstract void pause();

    /** Resumes operations paused by {@link ImageLoader#pause}*/
    public abstract void resume();

    /**
     * These callbacks do nothing here; subclasses can override them to react to memory or
     * configuration changes.
     */
    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
