/*
 * Helpers that several Robolectric tests share: a polling wait that drains the main looper between
 * checks, a font lookup through the typeface shadow, an account save driven through AccountSaver's
 * callbacks, a setup that sends uncaught exceptions into a list and reports a Wi-Fi network with
 * internet, and a drawer tap that finds an item by its configIndex entry. The class holds no state
 * of its own. recordCrashesOnWifi replaces the process-wide default handler, so a caller that
 * needs the old handler back must save and restore it.
 */
package com.valnorel.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTypeface;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import valnorel.AccountRecord;
import valnorel.AccountSaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What several tests do alike: wait on the main looper, save an account, run on Wi-Fi with the app's crashes recorded, pick a drawer item. */
public final class AppTestSupport {
    private AppTestSupport() { }

    /** Runs the main looper until cond holds, for up to ten seconds. */
    public static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // 2000 rounds with a 5 ms sleep give about ten seconds. Each round idles the looper before
        // checking cond, so work posted to the main thread runs first, and the sleep gives work on
        // other threads time to finish.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The asset that a text view's typeface was made from (Typeface.createFromAsset keeps its path as the family name). */
    public static String assetFont(View textView) {
        return ((ShadowTypeface) Shadow.extract(((TextView) textView).getTypeface())).getFontDescription().getFamilyName();
    }

    /** Saves the account the way the login wizard does; onSaved gets the saved record. */
    public static AccountRecord save(ValnorelApp app, AccountRecord record, Consumer<AccountRecord> onSaved) throws Exception {
        // A failed save becomes an AssertionError thrown from inside the callback, on whatever
        // thread AccountSaver reports it. The method returns the record it was given, not the one
        // handed to onSaved.
        new AccountSaver(record, app, new AccountSaver.SaveCallback() {
            @Override
            public void onAccountSaved(AccountRecord accountRecord) {
                onSaved.accept(accountRecord);
            }

            @Override
            public void onSaveFailed() {
                throw new AssertionError("save failed");
            }
        }, record.getCodecList()).save();
        return record;
    }

    /** Records crashes on the app's threads in crashes instead of ending the JVM, and puts the device on Wi-Fi. */
    public static void recordCrashesOnWifi(ValnorelApp app, List<Throwable> crashes) {
        // The list is locked because the handler runs on whichever thread died, so several threads
        // can add to it at once.
        Thread.UncaughtExceptionHandler record = (t, e) -> {
            synchronized (crashes) { crashes.add(e); }
            e.printStackTrace(System.out);
        };
        Thread.setDefaultUncaughtExceptionHandler(record);
        // The same recorder also goes into the app's own crashHandler field, next to the default
        // handler set on the line above.
        app.crashHandler = record;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the network that is active now, so code that asks for
        // the active network's capabilities sees Wi-Fi with internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** Taps the main screen's drawer item of the given configIndex in the open drawer, then closes the drawer. */
    public static void chooseDrawerItem(MainActivity main, String configIndex) {
        ListView drawer = main.findViewById(R.id.navigation_list_id);
        int item = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // The scan never stops early, so when two items share a configIndex the last one is
            // chosen. An item whose map lacks the key compares unequal and is passed over.
            item = configIndex.equals(((java.util.Map<?, ?>) drawer.getAdapter().getItem(i)).get("configIndex")) ? i : item;
        }
        assertTrue("drawer item " + configIndex, item >= 0);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout_id);
        // The drawer is opened without animation and the looper idled, so the drawer is fully open
        // when the item is clicked.
        drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
        // The item's action runs once the drawer has closed; the click started its slide, which ends here.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
