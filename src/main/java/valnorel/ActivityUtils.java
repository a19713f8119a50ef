/*
 * Static helpers for Android device and UI tasks: checking free external storage, setting thread
 * priority, reading the SIM country with a configured fallback, playing short tones, detecting Do
 * Not Disturb, creating app directories, starting activities with a toast on failure, listing
 * Google account names, finding the Activity behind a Context, and shortening strings. Several
 * helpers take the application instance from ValnorelApp as their context, so it must exist before
 * they are called. playTone and releaseTone work as a pair: playTone schedules releaseTone on the
 * main looper once the tone's duration has passed.
 */
package valnorel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    /**
     * Whether external storage is mounted and has more than 20480 bytes free.
     *
     * @return true if disk has space
     */
    public static boolean hasFreeExternalStorage() {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!isSDPresent) {
            return false;
        } else {
            // 20 * 1024 = 20480 bytes, and the free space must be strictly greater. Exactly 20480
            // bytes returns false.
            if (getFreeExternalStorage() > 20 * 1024) {
                return true;
            }
        }
        return false;
    }

    public static long getFreeExternalStorage() {
        File externalPath = Environment.getExternalStorageDirectory();
        StatFs stat;
        // The counts are ints, and both are widened to long before multiplying below. For example,
        // 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is more than an int can hold.
        int numOfAvailableBlocks = 0;
        int blockSize = 0;
        try {
            stat = new StatFs(externalPath.getPath());
            numOfAvailableBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            return 0;
        }

        return (long) numOfAvailableBlocks * (long) blockSize;
    }

    public static void setThreadPriority(int priority) {
        android.os.Process.setThreadPriority(priority);
    }


    /**
     * Sets both the Java thread priority and the platform scheduling priority of the calling
     * thread, so the two agree.
     */
    public static void setNormalThreadPriority() {
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public static void setBackgroundThreadPriority() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
    }

    public static String getSimCountryIso() {
        TelephonyManager tm = (TelephonyManager) ValnorelApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int simState = tm.getSimState();
            // The SIM country is read only when the SIM state is neither unknown nor absent.
            if (simState != TelephonyManager.SIM_STATE_UNKNOWN
                    && simState != TelephonyManager.SIM_STATE_ABSENT) {
                return tm.getSimCountryIso();
            }

        } catch (IllegalStateException e) {
            Logger.log("AndroidUtils", "getCountryIso(): IllegalStateException e" + e);
        }

        // This fallback is used when there is no usable SIM and also when the telephony call
        // throws IllegalStateException.
        return ConfigStore.getConfiguration().getString(215);
    }

    @Nullable
    public static ToneGenerator createCrashTone() {
        // Returns null when the preference is off. Otherwise the tone is already playing, and
        // playTone has scheduled its release after 4000 ms.
        return ActivityUtils.isCrashSoundEnabled() ? ActivityUtils.playTone(53, 4000) : null;
    }

    public static boolean isCrashSoundEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        String key = ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_crash_sound);
        // A preference that was never set counts as off.
        return preferences.getBoolean(key, false);
    }

    @SuppressLint({"NewApi", "SwitchIntDef"})
    public static boolean isDoNotDisturbEnabled() {
        boolean isDndOn = false;

        // The interruption filter is read only on Marshmallow and later. Older releases always
        // report false.
        if (AndroidVersions.isAtLeastMarshmallow()) {
            NotificationManager notifMgr = ValnorelApp.getContext().getSystemService(NotificationManager.class);

            if (notifMgr != null) {
                int currentNotificationFilter = notifMgr.getCurrentInterruptionFilter();

                // Priority-only, alarms-only and total silence count as Do Not Disturb. Any other
                // filter value leaves the result false.
                switch (currentNotificationFilter) {
                    case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                    case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                    case NotificationManager.INTERRUPTION_FILTER_NONE:
                        isDndOn = true;
                }
            }
        }
        return isDndOn;
    }

    /**
     * Each directory is made with mkdir, which creates one level only. The base path is therefore
     * handled before the directories beneath it.
     */
    public static void createAppDirectories() {
        StoragePaths paths = StoragePathsFactory.createStoragePaths();

        File fBasePath = new File(paths.getBasePath());

        if (!fBasePath.isDirectory()) {
            fBasePath.mkdir();
        }

        File fCallRecordingsDir = new File(paths.getCallRecordingsDir());

        if (!fCallRecordingsDir.isDirectory()) {
            fCallRecordingsDir.mkdir();
        }

        File fDumpDir = new File(paths.getDumpDir());

        if (!fDumpDir.isDirectory()) {
            fDumpDir.mkdir();
        }

        File fDumpDesciptionDir = new File(paths.getDumpDescriptorDir());

        if (!fDumpDesciptionDir.isDirectory()) {
            fDumpDesciptionDir.mkdir();
        }

        File fLogDir = new File(paths.getLogDir());

        if (!fLogDir.isDirectory()) {
            fLogDir.mkdir();
        }
    }

    public static ToneGenerator playTone(int tone, int duration) {
        // Plays on the notification stream at volume 100.
        final ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        toneGen.startTone(tone, duration);
        // Releasing on the main looper after the tone's duration frees the generator without any
        // action from the caller.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ActivityUtils.releaseTone(toneGen), duration);
        return toneGen;
    }

    public static String appendInParentheses(String str1, String str2) {
        // For example, "Line" and "busy" give "Line (busy)".
        return str1 + " " + "(" + str2 + ")";
    }

    public static void releaseTone(ToneGenerator toneGen) {
        if (toneGen != null) {
            toneGen.release();
        }
    }

    /**
     * Only SecurityException and ActivityNotFoundException are turned into a short toast. Any
     * other exception reaches the caller.
     */
    public static void startActivityOrToast(Context context, Intent intent, int errorMsgId) {
        try {
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            Toast.makeText(context, errorMsgId, Toast.LENGTH_SHORT).show();
        }
    }

    public static String[] getGoogleAccountNames(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> possibleEmails = new ArrayList<>();
        // A null or empty account array gives an empty result array rather than null.
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                possibleEmails.add(account.name);
            }
        }
        return possibleEmails.toArray(new String[possibleEmails.size()]);
    }

    @Nullable
    public static Activity findActivity(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext. The loop ends at the first
        // context that is not a wrapper, which gives null, and a null context also gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Nullable
    public static AppCompatActivity findAppCompatActivity(Context context) {
        // Same walk as findActivity, but it stops only at an AppCompatActivity.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        startActivityOrToast(context, intent, R.string.activity_not_available);
    }

    public static String ellipsize(String s) {
        if (s == null) {
            return "";
        }
        // Strings over 20 characters keep their first 19 and gain "...". A 25-character string
        // becomes 22 characters, while one of exactly 20 is returned unchanged.
        if (s.length() > 20) {
            return s.substring(0, 19) + "...";
        } else {
            return s;
        }
    }
}
