/*
 * Decides when to show the rating and feedback dialogs, using launch counts, timestamps and flags
 * kept in the private "apprater" preferences. checkAndShowPrompts is the entry point: it reads the
 * flags, may open a dialog and then writes updated counters through one shared editor. Each show
 * method builds one dialog around that same editor and shows it on the AppCompat activity found
 * from the context, doing nothing when no activity is found. The static fields keep the last
 * timestamps that checkAndShowPrompts read.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.phone.ValnorelApp;

public class AppRater {
    /**
     * Both hold the last values read from preferences by checkAndShowPrompts; 0 means the key was
     * never stored.
     */
    public static long dateEmailSent = 0L, timeLater = 0L;

    public static ValnorelApp app = ValnorelApp.getInstance();

    /**
     * Unlike the other show methods, this one applies the editor itself right after showing, so
     * pending edits are written even when no activity was found.
     */
    public static void showFeedbackPrompt(Context context, SharedPreferences.Editor editor) {
        ConfirmDialogFragment dialog = new SendMailReviewDialog(context, editor);
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        if(activity != null)
            dialog.show(activity.getSupportFragmentManager());
        editor.apply();
    }

    public static void showLaterPrompt(Context context, SharedPreferences.Editor editor) {
        ConfirmDialogFragment dialog = new RatingDialogController(context, editor);
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        if(activity != null)
            dialog.show(activity.getSupportFragmentManager());
    }

    public static void checkAndShowPrompts(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if(editor == null)
            return;
        if(prefs.getBoolean("second_prompt", false)) {
            dateEmailSent = prefs.getLong("dateemailsent", 0L);
            // 5184000000 ms is 60 days. A stored send time of 0 counts as "never sent" and skips
            // the prompt; once shown, emailsent is set and written at once.
            if (dateEmailSent != 0L && (System.currentTimeMillis() - dateEmailSent) >= 5184000000L) {
                showRatePrompt(activity, editor);
                editor.putBoolean("emailsent", true);
                editor.apply();
            }
        }
        if(prefs.getBoolean("laterPressed", false)) {
            timeLater = prefs.getLong("timelaterinitalized", 0L);
            // 604800000 ms is 7 days. If the timestamp was never stored it reads as 0, so the
            // condition is already true. Clearing laterPressed keeps this prompt from showing
            // again on the next launch; the change stays pending in the editor.
            if (System.currentTimeMillis() >= timeLater + 604800000L) {
                showLaterPrompt(activity, editor);
                editor.putBoolean("laterPressed", false);
            }
        }
        // Once dontshowagain is set, launches are no longer counted, but the two timed checks
        // above still run.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        // Increment launch counter
        long launchCount = prefs.getLong("launchcount", 0L) + 1;
        editor.putLong("launchcount", launchCount);
        // Get date of first launch
        Long dateFirstLaunch = prefs.getLong("datefirstlaunch", 0L);
        // The first-launch time is stored only once, when no value exists yet, so later launches
        // measure from that same moment.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("datefirstlaunch", dateFirstLaunch);
        }
        // Wait for at least 10 launches and 5 days before prompting
        if (launchCount >= 10L) {
            // Example: launch 10 on day 3 shows nothing; launch 12 on day 6 shows the rate prompt,
            // but only while first_prompt is still false.
            if (System.currentTimeMillis() >= dateFirstLaunch + 432000000L) {
                if(!prefs.getBoolean("first_prompt", false)) {
                    showRatePrompt(activity, editor);
                }
            }
        }
        // Writes the new launch count, the first-launch date and any laterPressed change together.
        editor.apply();
    }

    public static void showDontAskPrompt(Context context, SharedPreferences.Editor editor) {
        ConfirmDialogFragment dialog = new RateOptionsDialog(context, editor);
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        if(activity != null)
            dialog.show(activity.getSupportFragmentManager());
    }

    public static void showRatePrompt(Context context, SharedPreferences.Editor editor) {
        ConfirmDialogFragment dialog = new RateDialog(context, editor);
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(context);
        if(activity != null)
            dialog.show(activity.getSupportFragmentManager());
    }
}
