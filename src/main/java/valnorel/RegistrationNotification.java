/*
 * Builds the persistent notification that shows whether the current account is registered.
 * refreshNotification reads the current account's name and status into fields. buildNotification
 * then calls updateStateDisplay to turn that status into an icon, color and text, and assembles
 * the notification. The shared instance also listens for preference changes and reposts the
 * notification under id 4 when the service-notification setting changes. The fields carry state
 * between calls, so a rebuild without refreshNotification reuses the last account name and status.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class RegistrationNotification implements SharedPreferences.OnSharedPreferenceChangeListener {
    public int colorRes;
    public String contentText;
    public boolean hasAccount;
    public int iconRes;
    /**
     * Created when the class loads, so AppRater.app must already be set by then; the constructor
     * uses it for the preference listener and for strings.
     */
    public static RegistrationNotification instance = new RegistrationNotification();
    public String accountName;
    public SipUserAccount.AccountStatus registrationState;

    public RegistrationNotification() {
        this.hasAccount = false;
        this.iconRes = 2131231049;
        this.colorRes = R.color.user_not_registered;
        this.registrationState = SipUserAccount.AccountStatus.NOT_REGISTERED;
        this.accountName = "";
        AppRater.app.getPrefs().registerOnSharedPreferenceChangeListener(this);
        this.contentText = AppRater.app.getString(R.string.notification_user_no_account);
    }

    public static RegistrationNotification getInstance() {
        return instance;
    }

    /**
     * Tapping the notification opens MainActivity through this PendingIntent, which is created
     * with request code 0.
     */
    public final PendingIntent getIntent() {
        Intent notificationIntent = new Intent(AppRater.app, MainActivity.class);
        notificationIntent.setFlags(603979776);
        return PendingIntent.getActivity(AppRater.app, 0, notificationIntent, 335544320);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the show-service-notification key reposts; the notification is rebuilt from the
        // stored state without re-reading the account.
        if (AppRater.app.getString(R.string.pref_key_show_service_notification).equals(key)) {
            ((NotificationManager) AppRater.app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(4, buildNotification());
        }
    }

    /**
     * Call this to pick up a new account or status before building. With no account, accountName
     * keeps its previous value, but updateStateDisplay then replaces the text with the no-account
     * message, so the old name is not shown.
     */
    public Notification refreshNotification() {
        Account account = ValnorelApp.getInstance().configStore.getCurrent();
        if (account != null) {
            this.accountName = account.getUserAccount().getAccountName();
            this.registrationState = account.getUserAccount().getStatus();
            this.hasAccount = true;
        } else {
            this.hasAccount = false;
            this.registrationState = SipUserAccount.AccountStatus.NOT_REGISTERED;
        }
        return buildNotification();
    }

    // Status code of the account's last failure, or 0 when there is none.
    public final int getAccountLevel() {
        Account account = ValnorelApp.getInstance().configStore.getCurrent();
        if (account != null) {
            SipUserAccount userAccount = account.getUserAccount();
            if (userAccount != null) {
                ResultMessage lastFailure = userAccount.getLastFailure();
                if (lastFailure != null) {
                    return lastFailure.getStatusCode();
                }
            }
        }
        return 0;
    }

    public Notification buildNotification() {
        // Runs first so that iconRes, colorRes and contentText match registrationState before the
        // builder reads them.
        updateStateDisplay();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppRater.app, "registration-channel").setWhen(System.currentTimeMillis()).setVisibility(-1).setContentIntent(getIntent()).setSmallIcon(this.iconRes).setContentTitle(AppRater.app.getString(com.rennotia.blueparrottsdk.R.string.app_name)).setContentText(this.contentText).setTicker(this.contentText);
        // The accent color is set only on Lollipop and later, the same versions for which
        // updateStateDisplay picks the colored icon variants.
        if (AndroidVersions.isAtLeastLollipop()) {
            builder.setColor(ContextCompat.getColor(AppRater.app, this.colorRes));
        }
        if (AndroidVersions.isAtLeastS()) {
            builder.setOngoing(true);
        }
        Notification notification = builder.build();
        // androidx.core 1.6 has no setForegroundServiceBehavior, so the platform builder sets it.
        if (AndroidVersions.isAtLeastS()) {
            notification = Notification.Builder.recoverBuilder(AppRater.app, notification)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build();
        }
        // Applied on every version, so the notification cannot be cleared even where setOngoing
        // was not called.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public final void updateStateDisplay() {
        boolean colored = AndroidVersions.isAtLeastLollipop();
        int textRes;
        // FAILED and DISCONNECTED share an icon and color but differ in text; NOT_REGISTERED and
        // any other status use the default branch.
        switch (this.registrationState) {
            case READY:
                this.iconRes = colored ? 2131231055 : 2131231054;
                this.colorRes = R.color.user_ready;
                textRes = R.string.notification_user_registered;
                break;
            case FAILED:
                this.iconRes = colored ? 2131231051 : 2131231050;
                this.colorRes = R.color.user_failed;
                textRes = R.string.notification_user_registration_failed;
                break;
            case REGISTERING:
                this.iconRes = colored ? 2131231057 : 2131231056;
                this.colorRes = R.color.user_registering;
                textRes = R.string.notification_user_registering;
                break;
            case DISCONNECTED:
                this.iconRes = colored ? 2131231051 : 2131231050;
                this.colorRes = R.color.user_failed;
                textRes = R.string.notification_user_disconnected;
                break;
            default:
                textRes = R.string.notification_user_not_registered;
                this.iconRes = colored ? 2131231053 : 2131231052;
                this.colorRes = R.color.user_not_registered;
                break;
        }
        // Each state text gets the account name and getAccountLevel's code as format arguments;
        // strings with fewer placeholders just ignore the rest.
        this.contentText = AppRater.app.getString(textRes, new Object[]{this.accountName, Integer.valueOf(getAccountLevel())});
        // Overrides the state text, so with no account the notification keeps the state's icon and
        // color but shows the no-account message.
        if (!this.hasAccount) {
            this.contentText = AppRater.app.getString(R.string.notification_user_no_account);
        }
    }
}
