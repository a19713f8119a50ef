/*
 * Robolectric test of the home-screen account widget. Before each test it fakes an active Wi-Fi
 * network with internet and saves a SIP account that is not enabled on start, so it begins
 * unregistered. The test then creates a widget and runs WidgetAccountSelectionActivity for it,
 * picking the saved account if asked. It waits until the widget shows that account's name, and
 * then taps the widget icon. The tap must move the account out of NOT_REGISTERED and mark it
 * active in the database.
 */
package com.valnorel.android.ui;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;


import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ProtocolType;
import valnorel.SipUserAccount;
import valnorel.SingletonEventHandler;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/** The home-screen account widget, and register/unregister through AccountManagementReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AccountWidgetTest {

    private final ValnorelApp app = ValnorelApp.getInstance();
    /**
     * Assigned by the save callback. status() and the test body read it, so they depend on that
     * callback having run.
     */
    private AccountRecord saved;

    @Before
    public void saveDisabledAccount() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // The active network gets internet and Wi-Fi capabilities, so connectivity checks in the
        // app see a usable network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        AccountRecord record = new AccountBuilder("pbx.example.org", "pw", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "dave").buildAccount(app);
        // Not enabled on start, so the account is still NOT_REGISTERED when the test checks it
        // before the tap.
        record.setEnableOnStart(false);
        save(app, record, r -> saved = r);
    }

    /**
     * Looks the account up by id in SingletonEventHandler and returns its current status. It
     * throws if the handler does not know the id.
     */
    private SipUserAccount.AccountStatus status() {
        return SingletonEventHandler.getInstance().findByAccountId(saved.getAccountId()).getStatus();
    }

    @Test
    public void widgetShowsChosenAccountAndTapRegistersIt() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id links the configure intent, and later view lookups, to this widget.
        int widgetId = widgets.createWidget(ValnorelWidgetProvider.class, R.layout.valnorel_wedget_layout);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetAccountSelectionActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetAccountSelectionActivity selection =
                Robolectric.buildActivity(WidgetAccountSelectionActivity.class, configure).setup().get();
        if (!selection.isFinishing()) {   // a single account is taken without asking
            ListView list = selection.findViewById(R.id.select_account);
            // accountList is walked in the same order as the list rows, and the row whose account
            // id matches the saved one is clicked.
            for (int i = 0; i < selection.accountList.size(); i++) {
                if (selection.accountList.get(i).getAccountId() == saved.getAccountId()) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        // The configure activity must report RESULT_OK whichever path it took.
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        // The widget views update asynchronously, so the check polls until the name text contains
        // the account's name.
        await("widget shows the account", () -> {
            TextView name = widgets.getViewFor(widgetId).findViewById(R.id.account_widget_name);
            return name.getText().toString().contains(saved.getName());
        });
        assertEquals(SipUserAccount.AccountStatus.NOT_REGISTERED, status());

        // The tap is on the icon view of the widget, and the idle runs the work it posts.
        widgets.getViewFor(widgetId).findViewById(R.id.account_widget_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(SipUserAccount.AccountStatus.NOT_REGISTERED, status());   // registering (or done)
        // The database row must now be active as well as the status having changed.
        assertTrue(ValnorelDatabase.getInstance().getAccount(saved.getAccountId()).isActive());
    }
}
