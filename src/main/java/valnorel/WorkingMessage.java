/*
 * Holds the text and pending recipient list of the message being composed in
 * ComposeMessageActivity, and moves it between the screen, the draft table and the sender.
 * loadDraft reads a stored draft in the background and saveDraft2 writes one on a new thread. send
 * applies the recipients and then, on its own thread, calls preSend, which ensures a thread id,
 * hands the text to SipSender through sendWorker and deletes the thread's draft row. The discarded
 * flag, set by send and discard and cleared by unDiscard, stops saveDraft2 from writing.
 * writeToBundle and readFromBundle carry either the draft uri or the plain text across instance
 * state.
 */
package valnorel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

import java.util.List;

public class WorkingMessage {
    private static final String TAG = "WorkingMessage";

    public final Activity activity;

    /**
     * Callback interface for communicating important state changes back to ComposeMessageActivity.
     */
    public interface DraftListener {
        /**
         * Called by preSend on the sending thread, before a thread id is ensured and the message
         * is dispatched.
         */
        public void beforeSend();

        /**
         * Called after sender.send returns or after its exception is logged, so it runs even when
         * sending fails.
         */
        public void afterSend();
    }

    /**
     * Single-column projection used by readDraftMessage, which reads column 0 as the draft text.
     */
    public static final String[] messageProjection = new String[] {
            "message"
    };

    // Database access stuff
    public final ContentResolver contentResolver;
    public final DraftListener listener;

    // Conversation metadata for this message.
    public ServiceInitializer conversation;

    // Text of the message.
    public CharSequence text;

    // Whether a draft of this message is stored in the database.
    public volatile boolean hasDraft;

    // Recipients not yet applied to the conversation.
    public List<String> recipients;

    // Set once the message has been sent or discarded; no draft is saved after that.
    public boolean discarded = false;

    /**
     * When set, writeToBundle saves this uri instead of the text. writeDraftRow sets it to null,
     * and so does saveDraft2 when there is no text.
     */
    public Uri draftUri;

    /**
     * Returns a new WorkingMessage at once. For a thread id above 0 the draft text is filled in
     * later by an AsyncTask, so callers must wait for cb before relying on the text. For a thread
     * id of 0 or less, cb runs synchronously before the return.
     */
    public static WorkingMessage loadDraft(final ComposeMessageActivity activity,
                                           final ServiceInitializer conversation, Runnable cb) {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "loadDraft " + conversation);
        }

        final WorkingMessage message = create(activity);
        if (conversation.getThreadId() <= 0) {
            if (cb != null) {
                cb.run();
            }
            return message;
        }

        // doInBackground runs the content-provider query off the UI thread, and onPostExecute then
        // sets hasDraft and the text on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... none) {
                return readDraftText(message, conversation);
            }

            @Override
            public void onPostExecute(String draftText) {
                // A null or empty result leaves text as "" and hasDraft false; cb runs in either
                // case.
                if (!TextUtils.isEmpty(draftText)) {
                    setHasDraft(message, true);
                    message.setText(draftText);
                }
                if (cb != null) {
                    cb.run();
                }
            }
        }.execute();

        return message;
    }

    public static WorkingMessage create(ComposeMessageActivity activity) {
        WorkingMessage msg = new WorkingMessage(activity);
        return msg;
    }

    /**
     * The activity also serves as the DraftListener, so ComposeMessageActivity must implement that
     * interface. Text starts as "" rather than null.
     */
    public WorkingMessage(ComposeMessageActivity activity) {
        this.activity = activity;
        contentResolver = activity.getContentResolver();
        listener = activity;
        text = "";
    }

    public static String readDraftText(WorkingMessage message, ServiceInitializer conversation) {
        return message.readDraftMessage(conversation);
    }

    public static void setHasDraft(WorkingMessage message, boolean hasDraft) {
        message.hasDraft = hasDraft;
    }

    /**
     * Sends SIP message.
     */
    public void send(final String recipientsInUI) {
        // Read here only for tracing; preSend reads the thread id again on the background thread.
        long origThreadId = conversation.getThreadId();

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "send origThreadId: " + origThreadId);
        }

        // Pending recipients are applied before the conversation reference is captured, so the
        // background send sees them.
        commitRecipients(true);
        // Copies the text into a plain String, so later edits to the CharSequence on the UI thread
        // don't change what is sent.
        String msgText = new SpannableStringBuilder(text).toString();
        final ServiceInitializer passedConversation = conversation;
        new Thread(() -> sendInBackground(passedConversation, msgText, recipientsInUI), "WorkingMessage.send SIP message").start();
        // Set right after the thread starts, so a saveDraft2 call made afterwards skips saving the
        // text being sent.
        discarded = true;
    }

    // Called on a background thread.
    private void sendInBackground(ServiceInitializer conversation, String msgText, String recipientsInUI) {
        preSend(conversation, msgText, recipientsInUI);
    }

    public void saveDraft2(final boolean isStopping) {
        // A message that was already sent or discarded is not saved as a draft.
        if (discarded) {
            Logger.log(TAG, "saveDraft discarded: true conversation: " + conversation +
                    " skipping saving draft and bailing");
            return;
        }

        if (conversation == null) {
            throw new IllegalStateException("saveDraft() called with no conversation");
        }

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "saveDraft for conversation " + conversation);
        }

        // Applies pending recipients so that updateDraftSync, which skips saving when the
        // conversation has none, sees the latest list.
        commitRecipients(false);

        final String draftText = text.toString();
        // hasDraft is set immediately although the write happens on another thread.
        // Whitespace-only text counts as non-empty here, unlike in hasText.
        if (!TextUtils.isEmpty(draftText)) {
            saveDraftAsync(conversation, draftText, isStopping);
            hasDraft = true;
        } else {
            draftUri = null; // We no longer have a draft.
        }
    }

    public final void saveDraftAsync(final ServiceInitializer conversationToSave, final String draftText, final boolean isStopping) {
        new Thread(() -> updateDraftSync(conversationToSave, isStopping, draftText), "WorkingMessage.asyncUpdateDraftSipMessage").start();
    }

    /**
     * Converts the pending list once and then clears it, so a second call does nothing until
     * setRecipients supplies a new list.
     */
    public void applyRecipients() {
        if (recipients != null) {
            RecipientList rl = RecipientList.from(recipients, false);
            conversation.setRecipients(rl);
            recipients = null;
        }
    }

    // Applies any pending recipients to the conversation.
    public final void commitRecipients(boolean removeUnusedAnchors) {
        applyRecipients();
    }

    public void setConversation(ServiceInitializer conv) {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "setConversation " + conversation + " -> " + conv);
        }
        conversation = conv;
    }

    /**
     * Delete the draft message being edited in this WorkingMessage.
     */
    public void deleteDraft(ServiceInitializer conv) {

        // hasDraft is cleared immediately, although the delete runs later on its own thread. A
        // thread id of 0 or less has no draft row to delete.
        hasDraft = false;
        // Delete the message
        long threadId = conv.getThreadId();
        if (threadId > 0) {
            deleteAsync(ContentUris.withAppendedId(ConversationColumns.draftUri, threadId), null, null);
        }
    }

    public ServiceInitializer getConversation() {
        return conversation;
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * A draft uri takes precedence, so the text is not written when one is set. Text that is blank
     * according to hasText writes nothing.
     */
    public void writeToBundle(Bundle bundle) {
        if (draftUri != null) {
            bundle.putParcelable("msg_uri", draftUri);
        } else if (hasText()) {
            bundle.putString("sip_message", text.toString());
        }
    }

    public boolean hasText() {
        // Trimmed length is used, so "  " counts as no text.
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    public void readFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Uri uri = bundle.getParcelable("msg_uri");
        if (uri != null) {
            draftUri = uri;
        } else {
            // Without a uri, the text is replaced unconditionally, and becomes null if the key is
            // absent.
            text = bundle.getString("sip_message");
        }
    }

    public void setRecipients(List<String> recipientsList) {
        recipients = recipientsList;
    }

    public boolean isTextPresent() {
        return (!(!hasText()));
    }

    /**
     * Returns null when no recipients are pending; unlike applyRecipients, this neither applies
     * nor clears the list.
     */
    public String serializeRecipients() {
        if (recipients == null) {
            return null;
        }
        return RecipientList.from(recipients, false).serialize();
    }

    /**
     * The synchronized method and the discarded check mean repeated calls do the work only once.
     * Setting discarded also blocks later draft saves.
     */
    public synchronized void discard() {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, " - discard");
        }

        if (discarded) {
            return;
        }

        discarded = true;

        // Remove the stored draft, if there is one.
        if (hasDraft) {
            deleteDraft(conversation);
        }
        // Passes true, so a conversation with no messages also loses its thread id.
        clearConversation(conversation, true);
    }

    /**
     * Clears the conversation's draft state.
     *
     * @param conv           the conversation we'd like to clear
     * @param updateDatabase if true, the thread id of a conversation without messages is cleared as well
     */
    public void clearConversation(ServiceInitializer conv, boolean updateDatabase) {
        // Only a conversation with zero messages loses its thread id, and only when updateDatabase
        // is true; the draft flag is cleared in every case.
        if (updateDatabase && conv.getMessageCount() == 0) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "clearConversation calling clearThreadId");
            }
            conv.clearThreadId();

        }
        conv.setDraft(false);
    }

    public void unDiscard() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, " - unDiscard");
        }
        discarded = false;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public void setText(CharSequence newText) {
        text = newText;
    }

    public final void deleteThread(long threadId) {
        contentResolver.delete(ContentUris.withAppendedId(ConversationColumns.draftUri, threadId), null, null);
    }

    /**
     * Runs on the thread started by saveDraftAsync. The DraftCache is enabled for the whole call
     * and disabled in finally, including after the early return when there are no recipients.
     */
    private void updateDraftSync(ServiceInitializer conv, boolean isStopping, String draftText) {
        try {
            DraftCache.getInstance().setEnabled(true);

            if (conv.getRecipients().isEmpty()) {
                if (LogFlags.isTracingLogging()) {
                    Logger.log(TAG, "asyncUpdateDraftSipMessage no recipients, not saving");
                }
                return;
            }

            // Must come before writeDraftRow, which writes nothing for a thread id of 0 or less.
            // Here ensureThreadId gives the conversation an id.
            deleteEmptyThread(conv, isStopping);

            conv.setDraft(true);

            writeDraftRow(conv, draftText);
        } finally {
            DraftCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Clears the thread id of a conversation without messages when stopping, and makes sure a
     * thread exists when the conversation has recipients.
     */
    public final void deleteEmptyThread(ServiceInitializer conv, boolean isStopping) {
        if (isStopping && (conv.getMessageCount() == 0)) {
            conv.clearThreadId();

        }
        // When stopping with zero messages, the thread id is cleared just above and then, if there
        // are recipients, ensured again.
        if (!conv.getRecipients().isEmpty()) {
            conv.ensureThreadId();
        }
    }

    public final String readDraftMessage(ServiceInitializer conv) {
        String content = "";
        long threadId = conv.getThreadId();

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "readDraftMessage conv: " + conv);
        }

        // The query runs only when the conversation reports a draft; otherwise "" is returned.
        if (threadId > 0 && conv.hasDraft()) {
            Uri draftUri = ContentUris.withAppendedId(ConversationColumns.conversationUri, threadId);

            boolean haveDraft = false;
            // Only rows whose type is 3 are considered, and only the first row's message is used.
            Cursor cursor = contentResolver.query(draftUri, messageProjection, "type=3", null, null);
            if (cursor == null) {
                content = "";
            } else {
                try {
                    if (cursor.moveToFirst()) {
                        content = cursor.getString(0);
                        haveDraft = true;
                    }
                } finally {
                    cursor.close();
                }
            }
            // A draft on a thread with no messages is still returned, but its row is deleted and
            // the thread id cleared. After that the text lives only in the returned string.
            if (haveDraft && (conv.getMessageCount() == 0)) {
                deleteDraft(conv); // no one else on the thread, so get rid of the draft
                clearConversation(conv, true);
            }
            if (LogFlags.isTracingLogging()) {
                Logger.log(TAG, "readDraftMessage haveDraft: " + !TextUtils.isEmpty(content));
            }
        }
        return content;
    }

    public final void writeDraftRow(ServiceInitializer conv, String content) {
        long threadId = conv.getThreadId();

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "updateDraftSipMessage tid=" + threadId + ", contents=\"" + content + "\"");
        }

        // Nothing is written for a thread id of 0 or less.
        if (threadId <= 0) {
            return;
        }

        // The capacity hint of 8 matches the eight columns put below.
        ContentValues values = new ContentValues(8);

        values.put("thread_id", threadId);
        values.put("message", content);
        values.put("address", conv.getRecipients().joinNumbers(""));

        values.put("status", -1);

        values.put("date", System.currentTimeMillis());
        values.put("snippet",
                ConversationColumns.truncateSnippet(content));
        values.put("seen", 1);

        values.put("read", 1);

        // A row is inserted on every save. The uri of the inserted row is not kept, and draftUri
        // is reset afterwards.
        contentResolver.insert(ConversationColumns.draftUri, values);

        draftUri = null;
    }

    /**
     * Runs on the send thread, and ensureThreadId may assign a new id. A mismatch with the
     * original id, or recipients that differ from a non-empty UI string, is only logged. Sending
     * always proceeds with the conversation's own recipients.
     */
    public final void preSend(ServiceInitializer conv, String msgText, String recipientsInUI) {
        listener.beforeSend();

        long origThreadId = conv.getThreadId();
        long currentThreadId = conv.ensureThreadId();

        String recipientsInConv = conv.getRecipients().serialize();
        if ((origThreadId != 0 && origThreadId != currentThreadId)
                        || !recipientsInConv.equals(recipientsInUI) && !TextUtils.isEmpty(recipientsInUI)) {
            if (origThreadId != 0 && origThreadId != currentThreadId) {
                Logger.log(TAG, "WorkingMessage.preSendWorker threadId changed or "
                        + "recipients changed. origThreadId: "
                        + origThreadId + " new threadId: " + currentThreadId
                        + " also conversation.getThreadId(): " + conversation.getThreadId());
            } else {
                Logger.log(TAG, "Recipients in window: \"" + recipientsInUI
                        + "\" differ from recipients from conv: \"" + recipientsInConv + "\"");
            }
        }

        sendWorker(msgText, recipientsInConv, currentThreadId);

        // After sending, the thread's draft row is deleted synchronously on this thread.
        deleteThread(currentThreadId);
    }

    public final void sendWorker(String msgText, String recipientsInConv, long threadId) {
        MessageSender sender;

        // The serialized recipients are split on ';', so "a;b" gives the two destinations "a" and
        // "b", and SipSender queues one row for each.
        String[] dests = TextUtils.split(recipientsInConv, ";");
        sender = new SipSender(activity, dests, msgText, threadId);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "sendWorker sending message: recipients="
                            + recipientsInConv + ", threadId=" + threadId + ", text=" + msgText);
        }

        try {
            sender.send();
        } catch (Exception e) {
            Logger.log(TAG, "Failed to send message, threadId=" + threadId + " e=" + e);
        }

        listener.afterSend();
    }

    private void deleteUri(Uri uri, String where, String[] whereArgs) {
        contentResolver.delete(uri, where, whereArgs);
    }

    public final void deleteAsync(final Uri uri, final String where, final String[] whereArgs) {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "asyncDelete " + uri + " where " + where);
        }
        // Deletes on a new thread so the caller doesn't block; no completion is reported back.
        new Thread(() -> deleteUri(uri, where, whereArgs), "WorkingMessage.asyncDelete").start();
    }
}
