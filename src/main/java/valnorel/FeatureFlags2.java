/*
 * Answers feature-availability questions as static boolean checks built from configuration, stored
 * preferences, subscriptions and premium status, and keeps no state of its own. Most checks need a
 * particular pair of configuration booleans to both be true, and many also pass whenever
 * ValnorelApp reports premium. A few combine subscription and activation state, and several build
 * on each other: isOnlineStatusActive feeds isAnyCallFeatureActive, isStandaloneMode and
 * isIdleAccountReady. Values are read on each call rather than cached here, so results follow
 * later configuration changes.
 */
package valnorel;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public final class FeatureFlags2 {
  /**
   * Both config booleans must be true, or premium status alone enables the feature. The app
   * instance is fetched before the config reads, but isPremium runs only when the pair fails,
   * because || short-circuits; the same shape repeats in each method here that ORs in isPremium.
   */
  public static boolean isSecureCallingEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1708) && ConfigStore.getConfiguration().getBoolean(2308))
        || valnorelApp.isPremium();
  }

  public static boolean isVideoSecureEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1709) && ConfigStore.getConfiguration().getBoolean(2309))
        || valnorelApp.isPremium();
  }

  /**
   * Unlike isSecureCallingEnabled, premium status does not override this pair; both booleans must
   * be true.
   */
  public static boolean isCallRecordingAllowed() {
    return ConfigStore.getConfiguration().getBoolean(1707) && ConfigStore.getConfiguration().getBoolean(2307);
  }

  public static boolean isEncryptionEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1704) && ConfigStore.getConfiguration().getBoolean(2304))
        || valnorelApp.isPremium();
  }

  public static boolean isConferenceEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1715) && ConfigStore.getConfiguration().getBoolean(2315))
        || valnorelApp.isPremium();
  }

  public static boolean isTransferEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1726) && ConfigStore.getConfiguration().getBoolean(2316))
        || valnorelApp.isPremium();
  }

  /**
   * True through any of three routes, tried in order with short-circuiting: the config pair, any
   * valid subscription, or online status. For example, a false pair with no subscription still
   * passes when the activator is active.
   */
  public static boolean isAnyCallFeatureActive() {
    return (ConfigStore.getConfiguration().getBoolean(1727) && ConfigStore.getConfiguration().getBoolean(2327))
        || SubscriptionUtils.hasAnyValidSubscription()
        || isOnlineStatusActive();
  }

  /**
   * A single config boolean can force this true on its own; otherwise a valid combo subscription
   * or an active activator is needed, and the activator is consulted last.
   */
  public static boolean isOnlineStatusActive() {
    return ConfigStore.getConfiguration().getBoolean(1731)
        || SubscriptionUtils.hasAnyValidComboSubscription()
        || ActivationManager.getActivator().isActive();
  }

  /**
   * Delegates entirely to ProductFactory.isComboAvailable; isStandaloneMode and isIdleAccountReady
   * both start from this.
   */
  public static boolean isAccountReady() {
    return ProductFactory.isComboAvailable();
  }

  public static boolean isVoicemailEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1713) && ConfigStore.getConfiguration().getBoolean(2313))
        || valnorelApp.isPremium();
  }

  public static boolean isHoldEnabled() {
    return ConfigStore.getConfiguration().getBoolean(2314) && ConfigStore.getConfiguration().getBoolean(1714);
  }

  public static boolean isMuteEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1718) && ConfigStore.getConfiguration().getBoolean(2319);
  }

  /**
   * Example: combo available, not online and not premium gives true; turning premium on flips this
   * to false while isIdleAccountReady stays true.
   */
  public static boolean isStandaloneMode() {
    return isAccountReady()
        && !isOnlineStatusActive()
        && !ValnorelApp.getInstance().isPremium();
  }

  public static boolean isDtmfEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1719) && ConfigStore.getConfiguration().getBoolean(2320);
  }

  public static boolean isBluetoothRouteEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1720) && ConfigStore.getConfiguration().getBoolean(2321);
  }

  public static boolean isCallWaitingEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1725) && ConfigStore.getConfiguration().getBoolean(2326);
  }

  public static boolean isVideoCallEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1730) && ConfigStore.getConfiguration().getBoolean(2330))
        || valnorelApp.isPremium();
  }

  /**
   * Compares integer config 102 with the number of accounts AccountInfoManager holds; zero or a
   * negative value disables the comparison. Example: limit 3 with 3 accounts gives true, with 2
   * accounts false, and limit 0 gives false for any count.
   */
  public static boolean isMaxCallsReached() {
    int limit = ConfigStore.getConfiguration().getInteger(102);
    int size = AccountInfoManager.getInstance().getAccounts().size();
    return limit > 0 && size >= limit;
  }

  public static boolean isIdleAccountReady() {
    return isAccountReady() && !isOnlineStatusActive();
  }

  public static boolean isVideoAllowed() {
    return ConfigStore.getConfiguration().getBoolean(1710)
        && ConfigStore.getConfiguration().getBoolean(2310);
  }

  public static boolean isPushEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1729) && ConfigStore.getConfiguration().getBoolean(2329))
        || valnorelApp.isPremium();
  }

  public static boolean isCallbackEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1728) && ConfigStore.getConfiguration().getBoolean(2328);
  }

  public static boolean isLocationEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1712) && ConfigStore.getConfiguration().getBoolean(2312);
  }

  public static boolean isEmergencyCallEnabled() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1701) && ConfigStore.getConfiguration().getBoolean(2301))
        || valnorelApp.isPremium();
  }

  public static boolean isAutoAnswerEnabled() {
    return ConfigStore.getConfiguration().getBoolean(1705) && ConfigStore.getConfiguration().getBoolean(2305);
  }

  /**
   * The user's run-in-background preference; config 1106 is its default, as in the connectivity
   * settings.
   */
  public static boolean isRunInBackgroundEnabled() {
    Context context = ValnorelApp.getInstance().getApplicationContext();
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
        context.getString(R.string.pref_key_run_in_background), ConfigStore.getConfiguration().getBoolean(1106));
  }

  public static boolean isCodecSelectable() {
    ValnorelApp valnorelApp = ValnorelApp.getInstance();
    return (ConfigStore.getConfiguration().getBoolean(1706) && ConfigStore.getConfiguration().getBoolean(2306))
        || valnorelApp.isPremium();
  }

  /**
   * Keep-alive wake-ups and the registration wake lock keep a registration alive while the app
   * runs in the background without push, so they follow the run-in-background preference.
   */
  public static boolean isKeepAliveEnabled() {
    // Keep-alive and the registration wake lock both return this same preference, so toggling it
    // changes both at once; isKeepAliveDisabled is simply its negation.
    return isRunInBackgroundEnabled();
  }

  public static boolean isKeepAliveDisabled() {
    return !isKeepAliveEnabled();
  }

  public static boolean isRegistrationWakeLockEnabled() {
    return isRunInBackgroundEnabled();
  }
}
