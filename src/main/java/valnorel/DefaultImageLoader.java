/*
 * Binds contact photos into image views, with a memory cache and one outstanding request per view.
 * A load first cancels the view's earlier request. It then shows a cached bitmap at once, or a
 * placeholder plus a request that is sent now or held until resume. onPhotoLoaded always caches
 * the result but draws it only for the view's current request.
 */
package valnorel;

import android.content.ComponentCallbacks2;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The image loader that ImageLoader.getInstance creates. Contact photos are read on
 * ContactPhotoLoader's worker thread and kept in a memory cache by uri; the placeholder shows
 * while a photo loads, and stays when there is none. Called on the main thread.
 */
public class DefaultImageLoader extends ImageLoader implements ContactPhotoLoader.PhotoCallback {

    /**
     * One view's request. A view that is bound again or cancelled drops its earlier request, so a
     * late result can't replace a newer image.
     */
    public static final class Request {
        public final ImageView view;
        public final Uri uri;
        public final boolean rounded;

        public Request(ImageView view, Uri uri, boolean rounded) {
            this.view = view;
            this.uri = uri;
            this.rounded = rounded;
        }
    }

    public final Context context;
    /** Loaded photos by uri, sized by their bytes, up to an eighth of the heap. */
    public final LruCache<Uri, Bitmap> cache;
    /**
     * Weak keys let a discarded view lose its entry without a cancel; Request does not override
     * equals, so entries are matched by identity.
     */
    public final Map<ImageView, Request> pending = new WeakHashMap<>();
    /** Requests made while paused; resume sends them. */
    public final List<Request> pausedRequests = new ArrayList<>();
    public boolean paused = false;
    /**
     * Set by initialize, which getInstance calls only with the contacts permission. Before that
     * photos can't be read, so only placeholders are shown.
     */
    public boolean initialized = false;

    public DefaultImageLoader(Context context) {
        this.context = context;
        // With a 256 MiB heap limit, for example, the cache holds up to 32 MiB of bitmap bytes;
        // the min keeps the budget within int range.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<Uri, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(Uri key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public void initialize() {
        initialized = true;
    }

    @Override
    public void loadByIdWith(ImageView view, long contactId, boolean applyTransformations, DisplayOptions options, ImagePlaceholder placeholder) {
        // Ids of zero or below have no photo, so the view's earlier request is dropped and the
        // placeholder is drawn with size -1.
        if (contactId <= 0) {
            cancelLoad(view);
            placeholder.applyPlaceholder(view, -1, options);
            return;
        }
        // The contact's photo directory opens as its thumbnail.
        Uri photoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        loadUriSizedWith(view, photoUri, -1, applyTransformations, options, placeholder);
    }

    @Override
    public void loadUriSizedWith(ImageView view, Uri uri, int size, boolean applyTransformations, DisplayOptions options, ImagePlaceholder placeholder) {
        // Cancelling first means every later outcome, including cached and placeholder ones, wins
        // over whatever an older request would have drawn.
        cancelLoad(view);
        if (uri == null) {
            placeholder.applyPlaceholder(view, size, options);
            return;
        }
        // A default image uri carries the placeholder's options in its query.
        if (isDefaultImageUri(uri)) {
            placeholder.applyPlaceholder(view, size, parseOptions(uri));
            return;
        }

        // Rounding needs transformations turned on and either circular options or a rounded marker
        // in the uri fragment; without transformations the image is never rounded.
        boolean rounded = applyTransformations
                && ((options != null && options.isCircular) || isRoundedFragment(uri));
        // The cache key is the uri without its fragment, so rounded and square requests for one
        // photo share a single cached bitmap.
        Uri photoUri = stripFragment(uri);
        Bitmap cached = cache.get(photoUri);
        if (cached != null) {
            view.setImageDrawable(createDrawable(cached, rounded));
            return;
        }

        placeholder.applyPlaceholder(view, size, options);
        if (!initialized) {
            return;
        }
        Request request = new Request(view, photoUri, rounded);
        pending.put(view, request);
        if (paused) {
            // A paused request is only queued; if cancelLoad removes it from the queue it is never
            // sent.
            pausedRequests.add(request);
        } else {
            ContactPhotoLoader.requestPhoto(0, context, photoUri, this, request);
        }
    }

    /**
     * A result is shown only if its view still waits for that request.
     */
    @Override
    public void onPhotoLoaded(int token, Drawable photo, Bitmap photoIcon, Object cookie) {
        Request request = (Request) cookie;
        // A missing or non-bitmap photo leaves the placeholder in place and only clears the
        // request if it is still current.
        if (!(photo instanceof BitmapDrawable)) {
            pending.remove(request.view, request);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
        // The bitmap is cached even when the view has moved on, so a later bind for the same uri
        // is served from memory.
        cache.put(request.uri, bitmap);
        // The two-argument remove deletes the entry only if it still maps to this exact request,
        // so matching and clearing happen in one step.
        if (pending.remove(request.view, request)) {
            request.view.setImageDrawable(createDrawable(bitmap, request.rounded));
        }
    }

    public final Drawable createDrawable(Bitmap bitmap, boolean rounded) {
        if (!rounded) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    @Override
    public void cancelLoad(View view) {
        if (view instanceof ImageView) {
            Request request = pending.remove(view);
            if (request != null) {
                // Removing the request from the paused list as well keeps resume from sending a
                // request that no view waits for.
                pausedRequests.remove(request);
            }
        }
    }

    @Override
    public void clearCache() {
        cache.evictAll();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        // Held requests go out in the order they were made; cancelled ones were already taken out
        // of this list by cancelLoad.
        for (Request request : pausedRequests) {
            ContactPhotoLoader.requestPhoto(0, context, request.uri, this, request);
        }
        pausedRequests.clear();
    }

    /**
     * The cache is emptied when the system runs short of memory.
     */
    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_MODERATE and every higher level drop all cached photos; lower trim levels
        // keep the cache.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearCache();
        }
    }

    @Override
    public void onLowMemory() {
        clearCache();
    }
}
