/*
 * Builds and refreshes home-screen widgets that each show one SIP account's registration state and
 * toggle it on tap. updateWidgets finds every widget id of ValnorelWidgetProvider on an IO
 * coroutine and pushes a fresh RemoteViews from buildRemoteViews to each one. buildRemoteViews
 * reads the widget's account id from default shared preferences under the key from
 * getWidgetPreferenceKey. It then looks up the account in AccountInfoManager and its status in the
 * app's config store, picks an icon and label, and attaches a broadcast PendingIntent from
 * getAccountToggleIntent. removeWidgetAccount deletes the stored mapping, and -1 stands for a
 * widget with no account.
 */
@file:JvmName("WidgetUtils")

package valnorel

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import com.valnorel.android.phone.AccountManagementReceiver
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.ui.ValnorelWidgetProvider
import com.valnorel.android.zoiperbeta.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Module-level scope on the IO dispatcher used by updateWidgets; launched jobs are not tied to any
 * widget or component lifecycle.
 */
private val ioScope = CoroutineScope(Dispatchers.IO)

/**
 * Only NOT_REGISTERED maps to the register action; every other status, including FAILED,
 * REGISTERING and DISCONNECTED, maps to unregister.
 */
fun getAccountToggleIntent(
    status: SipUserAccount.AccountStatus,
    accountId: Int,
    context: Context
): PendingIntent {
    val intent = Intent(context, AccountManagementReceiver::class.java)
    intent.putExtra("account_id", accountId)

    if (status == SipUserAccount.AccountStatus.NOT_REGISTERED) {
        intent.action = "com.valnorel.android.phone.REGISTER_ACCOUNT"
    } else {
        intent.action = "com.valnorel.android.phone.UNREGISTER_ACCOUNT"
    }

    intent.putExtra("remove_account", false)

    // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get FLAG_UPDATE_CURRENT alone.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // A random request code keeps PendingIntents apart even when their actions match. Extras
        // are ignored when intents are compared, so with a shared code FLAG_UPDATE_CURRENT would
        // overwrite one widget's account_id with another's.
        PendingIntent.getBroadcast(
            context,
            randomId(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    } else {
        PendingIntent.getBroadcast(
            context,
            randomId(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}

/**
 * A null context does nothing. Each update replaces the widget's whole view with the RemoteViews
 * built for it.
 */
fun updateWidgets(context: Context?) {
    context?.let {
        ioScope.launch {
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, ValnorelWidgetProvider::class.java))

            appWidgetIds.forEach {
                val rv = buildRemoteViews(context, it)
                manager.updateAppWidget(it, rv)
            }
        }
    }
}

/**
 * Request code for a widget's PendingIntent.
 */
private fun randomId() = Random.nextInt()

/**
 * Stored mappings are found only through this exact key text, so changing it loses every existing
 * widget-to-account mapping.
 */
fun getWidgetPreferenceKey(widgetId: Int) = "accoun_widget_$widgetId"

/**
 * With a stored id of -1 the layout is returned as inflated, with no icon, text or click handler
 * set. An id whose account is gone from AccountInfoManager shows the "account info gone" icon and
 * the removed-account string. An account with no config-store entry shows the not-registered icon
 * and its name, but gets no click handler.
 */
fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
    val views = RemoteViews(context.packageName, R.layout.valnorel_wedget_layout)
    val widgetAccountId = getWidgetAccountId(context, appWidgetId)

    if (widgetAccountId != -1) {
        val cachedAccount =
                AccountInfoManager.getInstance().getAccount(widgetAccountId)
        val valnorelApp = ValnorelApp.getInstance()
        if (cachedAccount != null) {
            val accountStatus = valnorelApp.configStore.findByAccountId(cachedAccount.accountId)

            if (accountStatus != null) {
                val status = accountStatus.status

                // The tap handler is attached only when a status was found, and it carries that
                // status, so a tap on a READY account sends unregister.
                views.setOnClickPendingIntent(
                    R.id.account_widget_icon,
                    getAccountToggleIntent(status, cachedAccount.accountId, context)
                )

                // FAILED and DISCONNECTED share the failed icon. Every branch shows the cached
                // account name.
                when (status) {
                    SipUserAccount.AccountStatus.READY -> {
                        views.setImageViewResource(
                            R.id.account_widget_icon,
                            R.drawable.widget_icon_registered
                        )
                        views.setTextViewText(
                            R.id.account_widget_name,
                            cachedAccount.name
                        )
                    }
                    SipUserAccount.AccountStatus.FAILED -> {
                        views.setImageViewResource(
                                R.id.account_widget_icon,
                                R.drawable.widget_icon_failed
                        )
                        views.setTextViewText(
                            R.id.account_widget_name,
                            cachedAccount.name
                        )
                    }
                    SipUserAccount.AccountStatus.REGISTERING -> {
                        views.setImageViewResource(
                            R.id.account_widget_icon,
                            R.drawable.widget_icon_register_in_progress
                        )
                        views.setTextViewText(
                            R.id.account_widget_name,
                            cachedAccount.name
                        )
                    }
                    SipUserAccount.AccountStatus.DISCONNECTED -> {
                        views.setImageViewResource(
                                R.id.account_widget_icon,
                                R.drawable.widget_icon_failed
                        )
                        views.setTextViewText(
                            R.id.account_widget_name,
                            cachedAccount.name
                        )
                    }
                    else -> {
                        // catches NOT_REGISTERED and any other status
                        views.setImageViewResource(
                            R.id.account_widget_icon,
                            R.drawable.widget_icon_not_registered
                        )
                        views.setTextViewText(
                            R.id.account_widget_name,
                            cachedAccount.name
                        )
                    }
                }
            } else {
                views.setImageViewResource(
                    R.id.account_widget_icon,
                    R.drawable.widget_icon_not_registered
                )
                views.setTextViewText(
                    R.id.account_widget_name,
                    cachedAccount.name
                )
            }
        } else {
            views.setImageViewResource(
                R.id.account_widget_icon,
                R.drawable.widget_icon_account_info_gone
            )
            views.setTextViewText(
                R.id.account_widget_name,
                valnorelApp.getString(R.string.widget_account_removed)
            )
        }
    }

    return views
}

/**
 * A null context is a no-op. apply() writes the removal asynchronously.
 */
fun removeWidgetAccount(context: Context?, widgetId: Int) {
    context?.let {
        val sp = PreferenceManager.getDefaultSharedPreferences(it).edit()
        sp.remove(getWidgetPreferenceKey(widgetId))
        sp.apply()
    }
}

/**
 * Returns -1 both for a null context and for a widget with no stored account.
 */
fun getWidgetAccountId(context: Context?, widgetId: Int): Int {
    context?.let {
        val preferences = PreferenceManager
                .getDefaultSharedPreferences(it)
        return preferences.getInt(getWidgetPreferenceKey(widgetId), -1)
    }
    return -1
}
