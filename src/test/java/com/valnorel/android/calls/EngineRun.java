/*
 * Runs the app's engine service in tests where all of the app's asynchronous work is driven by the
 * test. prepareApp resets process-wide singletons. saveAccount and startEngine bring up the
 * service and stop its poll thread, and from then on poll and drain advance the engine and the
 * app's queues on demand. Any action needs a drain after it, because the work is spread over
 * TaskExecutor, the audio thread's looper, the event queue, the call log's executor and the main
 * looper. stopEngine or endCallRun must close each run, and buy adds a purchase signed with a key
 * made per call.
 */
package com.valnorel.android.calls;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.ActionQueue;
import valnorel.AudioModeProvider;
import valnorel.CallManager2;
import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.LocalBillingManager;
import valnorel.PollEventsThread;
import valnorel.ProductFactory;
import valnorel.ProtocolType;
import valnorel.SipUserAccount;
import valnorel.SubscriptionProduct;
import valnorel.TaskExecutor;
import valnorel.TransportType;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The call tests' run of the engine service on the engine stand-in, with the polls driven by the test. */
public final class EngineRun {
    private EngineRun() { }

    /**
     * Drops what an earlier test's app left running (the app starts once per process), records
     * crashes on the app's threads in crashes instead of ending the JVM, and puts the device on Wi-Fi.
     */
    public static ValnorelApp prepareApp(List<Throwable> crashes, String... permissions) {
        ValnorelApp app = ValnorelApp.getInstance();
        // Clearing these static instances makes the next getInstance build fresh objects; the new
        // database is given to both the registry and the native core's store, so they share one.
        ReflectionHelpers.setStaticField(valnorel.BackgroundStatistics.class, "instance", null);
        ReflectionHelpers.setStaticField(PollEventsService.class, "instance", null);
        ReflectionHelpers.setStaticField(valnorel.ValnorelDatabase.class, "instance", null);
        app.accountRegistry = valnorel.ValnorelDatabase.getInstance();
        app.nativeCore.accountStore = app.accountRegistry;
        // Settings saved by an earlier test are dropped.
        app.configStore.clear();
        // LocalBroadcastManager, one per process, hands broadcasts to its receivers with the app it was made for.
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(app), "mAppContext", app);
        recordCrashesOnWifi(app, crashes);
        // Permissions are granted on the shared app, so they also hold for the rest of the
        // process.
        shadowOf(app).grantPermissions(permissions);
        return app;
    }

    /** Saves a SIP account the way the login wizard does. */
    public static AccountRecord saveAccount(ValnorelApp app, String user) throws Exception {
        // Domain, password, protocol and UDP transport are fixed; only the user name varies.
        AccountRecord record = new AccountBuilder("sip.test", "secret", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, user).buildAccount(app);
        // The callback does nothing, because startEngine picks up the service that the save
        // started.
        save(app, record, r -> { });
        return record;
    }

    /** Runs the engine service that saving the account started, and polls until the account is registered. */
    public static ServiceController<PollEventsService> startEngine(ValnorelApp app, AccountRecord record) throws Exception {
        // A null intent here means saving the account started no service.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("PollEventsService started", start);
        ServiceController<PollEventsService> serviceController =
                Robolectric.buildService(PollEventsService.class, start).create().startCommand(0, 1);
        // Service creation finishes on a worker thread, which is joined by its name.
        join("PollEventsService$CreateWorker");
        // Polls are driven by the test from here on.
        ((PollEventsThread) ReflectionHelpers.getField(serviceController.get(), "pollThread")).stop();
        SipUserAccount user = app.nativeCore.accountRegistry.findByAccountId(record.getAccountId());
        // Both account threads are joined with a thirty-second cap; registerThread may be null,
        // hence the check.
        user.initThread.join(30000);
        if (user.registerThread != null) {
            user.registerThread.join(30000);
        }
        // One poll hands the registration result to the app before the status is read.
        poll();
        // Registration: the engine registered the account and the app shows it ready.
        assertEquals(SipUserAccount.AccountStatus.READY, user.getStatus());
        return serviceController;
    }

    /** The service's own force stop, so later tests find no engine running. */
    public static void stopEngine(ValnorelApp app, ServiceController<PollEventsService> serviceController) throws Exception {
        // Sends the force-stop extra to the same controller as command 2, then destroys the
        // service. The destroy worker is joined, and the main looper is idled so that work posted
        // while stopping runs.
        serviceController.withIntent(new Intent(app, PollEventsService.class).putExtra("internal_force_stop", true))
                .startCommand(0, 2).destroy();
        join("PollEventsService$DestroyWorker");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A call test's end: the main looper runs on, the in-call screen (if any) closes, the engine (if any) stops, and
     * the test's call receiver leaves the local broadcasts, which outlive the test's app.
     */
    public static void endCallRun(ValnorelApp app, ActivityController<InCallActivity> inCallScreen,
            ServiceController<PollEventsService> serviceController) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (inCallScreen != null) {
            inCallScreen.pause().stop().destroy();
        }
        if (serviceController != null) {
            stopEngine(app, serviceController);
        }
        // Otherwise the receiver stays on the process-wide LocalBroadcastManager and would also
        // get the next test's broadcasts.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(app.actionBroadcastReceiver);
    }

    /** Dials number through the app's call broadcast and opens the in-call screen that it starts. */
    public static ActivityController<InCallActivity> callOut(ValnorelApp app, String number) throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ActionBroadcastReceiver.ACTION_CALL)
                .putExtra(ActionBroadcastReceiver.EXTRA_NUMBER, number));
        drain();
        poll();
        // Unlike CallTest's call, there is no null check: a call that starts no activity fails
        // here on the null intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InCallActivity> inCallScreen = Robolectric.buildActivity(InCallActivity.class, started).setup();
        drain();
        return inCallScreen;
    }

    /** A Gold purchase, which makes the app premium, with the running engine's queues run dry. */
    public static void buyGold(ValnorelApp app) throws Exception {
        buy(app, "valnorel_gold");
        drain();
        assertTrue(app.isPremium());
    }

    /**
     * A store purchase of that product (a subscription is listed in the store as one), signed with a key
     * made for the test, which the test puts in as the store's key.
     */
    public static void buy(ValnorelApp app, String productId) throws Exception {
        // A fresh RSA pair for each call. Its public key, Base64 without line wraps, goes into
        // configuration entry 2405, the store key that the purchase check reads.
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ConfigStore.getConfiguration().putString(2405, Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP));
        // Only subscription products get product details, and their type is subs.
        if (ProductFactory.createProduct(productId) instanceof SubscriptionProduct) {
            BillingClient.addProductDetails(new ProductDetails("{\"productId\":\"" + productId + "\",\"type\":\"subs\"}"));
        }
        // The signature covers exactly these UTF-8 bytes, so the string must not change between
        // signing and adding the purchase.
        String purchase = "{\"orderId\":\"GPA.2\",\"purchaseToken\":\"tok-" + productId + "\",\"productId\":\""
                + productId + "\",\"purchaseState\":1,\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        BillingClient.addPurchase(new Purchase(purchase, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        // The billing manager queries purchases and finds the added one; idling the main looper
        // runs the work it posts.
        LocalBillingManager.getInstance(app).queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every live thread with exactly that name, for up to thirty seconds each. If none is
     * found it returns at once, and a thread still running after the cap is left as it is.
     */
    private static void join(String thread) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(thread)) {
                t.join(30000);
            }
        }
    }

    /**
     * For example, pollTimes(6) runs six polls, each with a drain before and after.
     */
    public static void pollTimes(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            poll();
        }
    }

    /** One engine poll (what PollEventsThread does), then the app's queues run dry. */
    public static void poll() throws Exception {
        drain();
        ContactServices.getInstance().h0();
        drain();
    }

    public static void drain() throws Exception {
        // Two rounds, because one stage can queue work for an earlier stage; a main-looper task
        // that submits to TaskExecutor, for example, runs in round two.
        for (int round = 0; round < 2; round++) {
            // An account cache reload empties the cache before it refills it, on a thread of its own.
            join("AccountCache");
            if (TaskExecutor.instance != null) {
                // The executor is taken before finish, and up to thirty seconds are allowed for
                // its queued tasks to end.
                ExecutorService pool = TaskExecutor.instance.executor;
                TaskExecutor.finish();
                assertTrue(pool.awaitTermination(30, TimeUnit.SECONDS));
            }
            // Runs whatever the audio thread's handler has queued.
            shadowOf(AudioModeProvider.getInstance().audioThread.handler.getLooper()).idle();
            ActionQueue events = ReflectionHelpers.getField(ContactServices.getInstance(), "eventExecutor");
            // A countdown enqueued on the event queue opens the latch once the queue reaches it,
            // within thirty seconds.
            CountDownLatch done = new CountDownLatch(1);
            events.enqueue(done::countDown);
            assertTrue(done.await(30, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            CallManager2 screens = CallManager2.getInstance();
            // The call log's executor exists only once a logger is set up; get returns after the
            // executor has run an empty task submitted behind earlier ones.
            if (screens.callLogger != null && screens.callLogger.callLog.executorService != null) {
                screens.callLogger.callLog.executorService.submit(() -> { }).get(30, TimeUnit.SECONDS);
            }
            // Runs what the call log's work posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The visible view under view that shows text, or null. */
    static View findText(View view, String text) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text matches by its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
