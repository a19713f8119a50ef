/*
 * Loads contact photos on a background thread and reports them back through a second handler.
 * requestPhoto wraps each request in a PhotoRequest message for the worker handler. The worker
 * opens the URI through the content resolver, decodes a drawable, builds a thumbnail and forwards
 * the same request object to resultHandler. resultHandler then calls the request's callback with
 * the token, both images and the cookie. The static initializer builds the instance that starts
 * the worker thread and sets workerHandler.
 */
package valnorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.valnorel.android.zoiperbeta.app.R;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoLoader {

    /**
     * Static so that requestPhoto can reach it. Each constructor call starts a new thread and
     * replaces this handler.
     */
    public static Handler workerHandler;
    /**
     * Created with Handler's no-argument constructor, so it binds to the looper of the thread
     * constructing the loader; for the static initializer, that is the thread that first uses this
     * class.
     */
    public final Handler resultHandler = new ResultHandler();

    static {
        new ContactPhotoLoader();
    }

    public ContactPhotoLoader() {
        HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
        thread.start();
        workerHandler = new PhotoWorkerHandler(thread.getLooper());
    }

    public static void requestPhoto(
          int token,
          Context context,
          Uri uri,
          PhotoCallback callback,
          Object cookie) {

        // A null URI is dropped with no callback, so whoever waits on that cookie hears nothing
        // from here.
        if (uri == null) {
            return;
        }

        PhotoRequest photoRequest = new PhotoRequest();

        photoRequest.key      = cookie;
        photoRequest.context  = context;
        photoRequest.uri      = uri;
        photoRequest.callback = callback;

        Message msg = workerHandler.obtainMessage(token);
        // The worker decodes, and the result handler calls back, only when arg1 is 1; the result
        // message copies arg1 from this one.
        msg.arg1 = 1;
        msg.obj  = photoRequest;
        workerHandler.sendMessage(msg);

    }

    public interface PhotoCallback {
        void onPhotoLoaded(int token, Drawable photo, Bitmap photoIcon, Object cookie);
    }

    public class PhotoWorkerHandler extends Handler {

        public PhotoWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            final PhotoRequest photoRequest = (PhotoRequest)msg.obj;

            if (msg.arg1 == 1) {

                InputStream inputStream = null;

                try {
                    // Any failure to open the stream is swallowed and leads to a null photo and
                    // thumbnail rather than an error.
                    try {
                        inputStream = photoRequest.context.
                              getContentResolver().openInputStream(photoRequest.uri);
                    } catch (Exception ignored) {

                    }

                    if (inputStream != null) {
                        photoRequest.photo =
                              Drawable.createFromStream(inputStream, photoRequest.uri.toString());
                        photoRequest.thumbnail =
                              createThumbnail(photoRequest.context, photoRequest.photo);
                    } else {
                        photoRequest.photo     = null;
                        photoRequest.thumbnail = null;
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {}
                    }
                }
            }

            // The result is posted even when loading failed, so the callback still runs, with null
            // images.
            Message message = resultHandler.obtainMessage(msg.what);

            message.arg1 = msg.arg1;
            message.obj  = msg.obj;
            message.sendToTarget();
        }

        public final Bitmap createThumbnail(Context context, Drawable drawable) {
            // Only bitmap drawables can be scaled here; any other drawable yields no thumbnail.
            if (!(drawable instanceof BitmapDrawable)) {
                return null;
            }

            // make sure the size fits for the notification panel
            int panelSize = context.getResources().
                  getDimensionPixelSize(R.dimen.notification_icon_size);
            Bitmap photo = ((BitmapDrawable)drawable).getBitmap();
            int width = photo.getWidth();
            int height = photo.getHeight();

            // Scales the longer side down to the panel size, keeping the aspect ratio; smaller
            // photos are returned unscaled. With a 64-pixel panel, 256x128 gives ratio 4.0 and a
            // 64x32 result, while 1000x10 gives 64x0 and so no thumbnail.
            if (width > panelSize || height > panelSize) {
                int panelBoundSize = Math.max(width, height);
                float ratio = (float)panelBoundSize / panelSize;
                width = (int)(width / ratio);

                height = (int)(height / ratio);
                if (width > 0 && height > 0) {
                    photo = Bitmap.createScaledBitmap(photo, width, height, true);
                } else {
                    photo = null;
                }
            }

            return photo;
        }
    }

    public static final class PhotoRequest {

        public Uri uri; public Context context; public Drawable photo;
        public Object key;
        public PhotoCallback callback;
        public Bitmap thumbnail;
    }

    public static class ResultHandler extends Handler {

        public ResultHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            final PhotoRequest request = (PhotoRequest)msg.obj;
            if (msg.arg1 == 1) {

                final PhotoCallback callback = request.callback;

                if (callback != null) {
                    callback.onPhotoLoaded(msg.what,
                                           request.photo,
                                           request.thumbnail,
                                           request.key);
                }
            }
        }
    }
}
