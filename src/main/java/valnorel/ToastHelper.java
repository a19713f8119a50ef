/*
 * Shows toasts from any thread by routing every public overload into two post methods. The
 * resource form resolves its text and hands off to the text form, which picks the application
 * context. It then either shows the toast at once on the main thread or posts it to a shared
 * main-looper handler. The many public names differ only in where the context comes from (the
 * caller or ValnorelApp) and in the duration. A null context or text drops the toast without an
 * error.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Toasts from any thread: each call is posted to the main looper (or shown at once when already
 * on it). Calls without a context use the application context.
 */
public final class ToastHelper
{
    /**
     * Created when the class loads and bound to the main looper, so posted toasts always run on
     * the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastHelper()
    {
    }

    private static Context appContext()
    {
        // Whatever ValnorelApp returns goes straight to post, which ignores a null context.
        return ValnorelApp.getContext();
    }

    private static void post(final Context context, final CharSequence text, final int duration)
    {
        if (context == null || text == null) {
            return;
        }
        // The application context keeps a toast that runs later from holding on to an activity;
        // the passed context is the fallback when it has none.
        final Context target = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable showToast = () -> Toast.makeText(target, text, duration).show();
        // On the main thread the toast is shown before the call returns; from any other thread it
        // shows later, in the order the calls were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            MAIN_HANDLER.post(showToast);
        }
    }

    private static void post(Context context, int resId, int duration)
    {
        if (context == null) {
            return;
        }
        // The text is resolved on the calling thread, so an unknown resId makes getText throw
        // Resources.NotFoundException before anything is posted.
        post(context, context.getText(resId), duration);
    }

    public static void show(int resId)
    {
        post(appContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void show(String text)
    {
        post(appContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration)
    {
        post(appContext(), text, duration);
    }

    public static void show(Context context, int resId)
    {
        post(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text)
    {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId)
    {
        post(appContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text)
    {
        post(appContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration)
    {
        post(appContext(), text, duration);
    }

    public static void showToast(Context context, int resId)
    {
        post(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration)
    {
        post(context, text, duration);
    }

    public static void showMessage(String text)
    {
        post(appContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId)
    {
        post(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showContextToast(Context context, int resId)
    {
        post(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, String text)
    {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String text, int duration)
    {
        post(context, text, duration);
    }

    /**
     * A warning stays on screen for the long duration.
     */
    public static void showWarning(Context context, String text)
    {
        post(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Shows a message that stands in for a confirmation dialog, for the long duration.
     */
    public static void makePositiveToast(Context context, String text)
    {
        post(context, text, Toast.LENGTH_LONG);
    }
}
