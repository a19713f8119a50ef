/*
 * Drives messaging end to end under Robolectric against the shadowed SIP engine. setUp saves an
 * account and starts the poll service. The single test sends a composed message and checks its
 * stored status, then receives one and checks the notification. It then finds and deletes
 * conversation rows on the main screen, and finally checks the voicemail badge, the dialpad count
 * and the voicemail notification. Nothing runs on its own after setup: poll drains the task pool
 * and the engine's event queue, and runMessageService replays each service start the app queued.
 * tearDown stops the poll thread and requires the crash list to be empty.
 */
package com.valnorel.android.msg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.msg.transaction.SipMessageReceiverService;
import com.valnorel.android.msg.transaction.SipMessageStatusService;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.ActionQueue;
import valnorel.BackgroundStatistics;
import valnorel.ContactServices;
import valnorel.ConversationColumns;
import valnorel.PollEventsThread;
import valnorel.ProtocolType;
import valnorel.ShadowSipNativeEngine;
import valnorel.SipUserAccount;
import valnorel.TaskExecutor;
import valnorel.TransportType;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Messages sent, their sent status, received, the conversation list, and voicemail waiting. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Filled by recordCrashesOnWifi; tearDown fails the test unless it is still empty, so a throw
     * on another thread still counts.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    private ValnorelApp app;
    /**
     * Set by saveAccount; tearDown reads its pollThread field, so if setUp fails before that point
     * tearDown throws as well.
     */
    private PollEventsService pollService;
    /**
     * One receiver service instance reused for every start, the way a running service stays alive;
     * runMessageService builds it only when it is still null.
     */
    private SipMessageReceiverService messageService;

    @Before
    public void setUp() throws Exception {
        // Clearing the statistics singleton makes this app start create its own collector instead
        // of finding an earlier test's.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // AsyncTask background work runs inline on the calling thread, so only the main looper
        // needs idling to finish it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = ValnorelApp.getInstance();
        recordCrashesOnWifi(app, crashes);
        // Also starts the engine and sets pollService, which tearDown needs.
        saveAccount();
    }

    @After
    public void tearDown() {
        ((PollEventsThread) ReflectionHelpers.getField(pollService, "pollThread")).stop();
        assertEquals("crashes on the app's threads", new ArrayList<Throwable>(), crashes);
    }

    /**
     * One test for both directions: the app's singletons (engine session, account registry) live once per
     * process, so a second engine start in this JVM would not see its account.
     */
    @Test
    public void composedMessageIsSentAndDeliveredMessageNotifies() throws Exception {
        // setup() runs create, start and resume, so the compose window is laid out before its
        // views are searched.
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, "bob")).setup().get();
        // Index 1 is the second EditText in depth-first order, taken as the message body; the
        // first ImageButton is taken as send.
        find(compose.getWindow().getDecorView(), EditText.class, 1).setText("hello bob");
        find(compose.getWindow().getDecorView(), ImageButton.class, 0).performClick();
        // The click hands sending to a thread of this name; joining it makes the send finish
        // before the started services are read, and returns at once if no such thread is alive.
        joinThread("WorkingMessage.send SIP message");
        // A start that reaches the service before its worker handles the sent report leaves the report's result alone.
        shadowOf(Looper.getMainLooper()).idle();
        // The send queued a start of the receiver service; building from it runs onCreate only, so
        // the start itself is delivered by hand below.
        Intent sendRequest = shadowOf(app).getNextStartedService();
        messageService = Robolectric.buildService(SipMessageReceiverService.class, sendRequest).create().get();
        // The service's worker looper, read by reflection, is where its start work runs; the test
        // idles it explicitly.
        Looper worker = ReflectionHelpers.getField(messageService, "looper");
        messageService.onStartCommand(sendRequest, 0, 1);
        // Runs start 1 on the worker, then the main-thread work it posted, which queues the next
        // service start.
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // With the worker paused, starts 2 and 3 are both queued before either runs, the ordering
        // the comment above describes; unPause lets them run in that order.
        shadowOf(worker).pause();
        messageService.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        messageService.onStartCommand(new Intent(sendRequest), 0, 3);
        shadowOf(worker).unPause();
        // The poll between the two service runs lets the engine report, and the second run handles
        // the starts that report caused.
        runMessageService();
        poll();
        runMessageService();
        boolean sent = false;
        // Only an outgoing engine message with exactly this text sets sent; incoming ones are
        // skipped.
        for (ShadowSipNativeEngine.Message m : ShadowSipNativeEngine.getMessages()) {
            sent |= !m.incoming && m.text.equals("hello bob");
        }
        assertTrue("engine sent the message", sent);
        // The engine's report, on the next poll, reaches SipMessageStatusService through the delivery intent.
        poll();
        runMessageService();
        // Finds the stored message by its text; the test expects type 2 and status 0 once the
        // delivery report has been handled.
        try (Cursor row = app.getContentResolver().query(ConversationColumns.conversationUri,
                new String[] {"type", "status"}, "message = ?", new String[] {"hello bob"}, null)) {
            // False here means no row was stored for the text.
            assertTrue(row.moveToFirst());
            assertEquals(2, row.getInt(0));
            assertEquals(0, row.getInt(1));
        }

        // The injected message only reaches the app after the next poll and service run.
        ShadowSipNativeEngine.deliverIncoming(0, "carol", "hi there");
        poll();
        runMessageService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notified = false;
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing text into the string "null", so a notification
            // without EXTRA_TEXT fails the contains check instead of throwing.
            notified |= String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains("hi there");
        }
        assertTrue("message notification", notified);

        // startMain answers the first-run request so the main screen shows its tabs.
        MainActivity main = startMain();
        View conversations = main.findViewById(R.id.tab_pager);
        // findText only returns shown views, so both rows must be on screen, not merely in the
        // hierarchy.
        assertNotNull("sent conversation row", findText(conversations, "hello bob"));
        assertNotNull("received conversation row", findText(conversations, "hi there"));

        // A long press on a thread offers its menu; deleting there, once confirmed, drops the thread and its messages.
        View row = (View) findText(conversations, "hi there").getParent();
        // The text's parent is the list row and the row's parent the ListView; the row's position
        // gives its item id, which the query below uses as the thread id.
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        long threadId = list.getItemIdAtPosition(position);
        // Calls the long-click listener directly with the arguments a real long press would pass.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, threadId);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the thread menu; its delete entry opens the confirmation dialog
        // checked next.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete_single_thread).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete conversation", ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        confirm.findViewById(R.id.posButton).performClick();
        // Deletion finishes asynchronously, so the test waits until the row is gone rather than
        // checking once.
        await("thread gone from the list", () -> findText(conversations, "hi there") == null);
        // The other conversation must survive, showing that only the pressed thread was deleted.
        assertNotNull(findText(conversations, "hello bob"));
        // A count of 0 for that thread id shows the messages left the store, not just the list.
        try (Cursor rows = app.getContentResolver().query(ConversationColumns.conversationUri,
                new String[] {"thread_id"}, "thread_id = ?", new String[] {String.valueOf(threadId)}, null)) {
            assertEquals(0, rows.getCount());
        }

        // The engine's message-waiting report badges the main screen's button and notifies voicemail.
        EngineRun.buyGold(app);   // MWI comes with Gold
        ShadowSipNativeEngine.deliverMessagesWaiting(0, 2, 1);
        poll();
        TextView badge = main.findViewById(R.id.fab_button_voicemail_indicator);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertNotNull("voicemail notification", shadowOf(nm).getNotification(1287401));
        // The dialpad's key 1 shows the count once the dialpad draws.
        main.findViewById(R.id.floating_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialpad = main.getSupportFragmentManager().findFragmentByTag("dialpad").getView();
        TextView count = dialpad.findViewById(R.id.dialpad_voicemail_indicator);
        // Bitmap.createBitmap throws on a zero width or height, so the dialpad must already be
        // laid out; the canvas is kept so the same dialpad can be drawn again after the count
        // changes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dialpad.getWidth(), dialpad.getHeight(), Bitmap.Config.ARGB_8888));
        dialpad.draw(canvas);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        // A second report is expected to hide both indicators and clear the voicemail
        // notification.
        ShadowSipNativeEngine.deliverMessagesWaiting(0, 0, 3);
        poll();
        assertEquals(View.GONE, badge.getVisibility());
        // The dialpad indicator is checked after another draw, while the main-screen badge is
        // checked after the poll alone.
        dialpad.draw(canvas);
        assertEquals(View.GONE, count.getVisibility());
        assertNull("voicemail notification cleared", shadowOf(nm).getNotification(1287401));
    }

    /** Saves an account the way the login wizard does, runs the engine service it starts, and polls. */
    private void saveAccount() throws Exception {
        AccountRecord record = new AccountBuilder("sip.test", "secret", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "alice").buildAccount(app);
        // Saving queues the PollEventsService start taken on the next line; the callback is not
        // needed here.
        save(app, record, r -> { });
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers that start once, as the system would.
        pollService = Robolectric.buildService(PollEventsService.class, start).create().startCommand(0, 1).get();
        // The service creates its engine on a thread of this name; joining it readies the account
        // registry for the lookup below.
        joinThread("PollEventsService$CreateWorker");
        // Polls are driven by the test from here on.
        ((PollEventsThread) ReflectionHelpers.getField(pollService, "pollThread")).stop();
        SipUserAccount user = app.nativeCore.accountRegistry.findByAccountId(record.getAccountId());
        // Joining the init thread, and the register thread when one was started, finishes
        // registration before the first poll.
        user.initThread.join();
        if (user.registerThread != null) {
            user.registerThread.join();
        }
        poll();
    }

    /** The main screen past its first-run gate (privacy policy accepted). */
    private MainActivity startMain() {
        // Answers every activity the main screen started for a result, but only the privacy-policy
        // one. It gets code 701 and an empty intent, and idling after each answer lets the screen
        // react. Anything that reaction starts is seen by the same loop.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName()
                    .equals(com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity.class.getName())) {
                shadowOf(main).receiveResult(started.intent, 701, new Intent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return main;
    }

    /** Runs the message service for each start that the app's broadcasts made, as the system would. */
    private void runMessageService() {
        // Idling first lets already-posted broadcasts queue their service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        // Start ids count up from 1 within one call and are shared by both services.
        int id = 1;
        // The queue is read again on each pass, so starts made while a service runs are handled in
        // the same call.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (start.getComponent().getClassName().equals(SipMessageStatusService.class.getName())) {
                // The delivery report's service, an IntentService: its worker looper runs the start.
                SipMessageStatusService status = Robolectric.buildService(SipMessageStatusService.class, start)
                        .create().startCommand(0, id++).get();
                shadowOf((Looper) ReflectionHelpers.getField(status, "mServiceLooper")).idle();
                continue;
            }
            // Starts of any other service are dropped without running.
            if (!start.getComponent().getClassName().equals(SipMessageReceiverService.class.getName())) {
                continue;
            }
            // Reuses the instance the test built, so its state and looper carry across starts.
            if (messageService == null) {
                messageService = Robolectric.buildService(SipMessageReceiverService.class, start).create().get();
            }
            messageService.onStartCommand(start, 0, id++);
            // Runs the start on the worker, then the main-thread work it posts.
            shadowOf((Looper) ReflectionHelpers.getField(messageService, "looper")).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void joinThread(String name) throws InterruptedException {
        // getAllStackTraces lists live threads only, so a thread that already ended, or a name
        // with no match, causes no wait; every live thread with that exact name is joined.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) {
                t.join();
            }
        }
    }

    /** One engine poll, then the app's queues and the main looper run dry. */
    private void poll() throws Exception {
        // Tasks queued before the poll are finished first.
        drainTasks();
        ContactServices.getInstance().h0();
        // The event queue is read by reflection. The latch is enqueued behind the poll's events,
        // so waiting for it keeps the test from checking state before those events are handled.
        ActionQueue events = ReflectionHelpers.getField(ContactServices.getInstance(), "eventExecutor");
        CountDownLatch done = new CountDownLatch(1);
        events.enqueue(done::countDown);
        // The 30-second limit turns a stuck queue into a failure instead of a hang.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Handled events may have queued new tasks or main-thread work, so both are drained again.
        drainTasks();
    }

    private void drainTasks() throws InterruptedException {
        // With no executor instance there is no pool to wait on, and only the main looper is
        // idled.
        if (TaskExecutor.instance != null) {
            ExecutorService pool = TaskExecutor.instance.executor;
            TaskExecutor.finish();
            // The pool must end within 30 seconds of finish, or assertTrue fails.
            assertTrue(pool.awaitTermination(30, TimeUnit.SECONDS));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index-th shown view of the given type, depth first. */
    private static <T extends View> T find(View view, Class<T> type, int index) {
        // Index 0 is the first match in a pre-order walk; asking past the matches found throws
        // IndexOutOfBoundsException.
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.get(index);
    }

    /**
     * Pre-order: a matching group is added before its children, which are searched as well.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                collect(((ViewGroup) view).getChildAt(k), type, found);
            }
        }
    }

    /**
     * Returns the first TextView in pre-order whose text contains the given substring, or null.
     * isShown skips views that are hidden themselves or sit under a hidden parent.
     */
    private static TextView findText(View view, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(view, TextView.class, texts);
        for (TextView t : texts) {
            if (t.isShown() && t.getText().toString().contains(text)) {
                return t;
            }
        }
        return null;
    }
}
