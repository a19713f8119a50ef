/*
 * Builds its screen in code: a recipient box, the message list, and a text box with a send button.
 * initConversation binds the screen to a ServiceInitializer conversation and a WorkingMessage
 * draft. It must run before startQuery, saveDraft or sendMessage, because they read both fields.
 * MessageQueryHandler fills the list with an asynchronous query, and the list is requeried
 * whenever the adapter reports a content change; each result also marks newly received messages
 * read. Drafts are saved in onStop and before a new intent replaces the conversation.
 */
package com.valnorel.android.msg.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.valnorel.android.ui.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import valnorel.ConversationColumns;
import valnorel.MessageItem;
import valnorel.MessageListAdapter;
import valnorel.MessageUtils;
import valnorel.RecipientDropdownAdapter;
import valnorel.ServiceInitializer;
import valnorel.WorkingMessage;

/**
 * Writes and shows the SIP messages of one conversation. Started for a thread (extra
 * "thread_id"), for a new message to an address (extra "address") or for a new message with no
 * recipient yet, which then asks for one. The typed text goes through WorkingMessage: it is kept
 * as a draft when the screen is left and queued for sending on send; the list below follows the
 * thread's messages as they are queued, sent, delivered or received.
 */
public class ComposeMessageActivity extends BaseAppCompatActivity
        implements WorkingMessage.DraftListener, MessageListAdapter.ChangeListener {

    public static final String EXTRA_THREAD_ID = "thread_id";
    public static final String EXTRA_ADDRESS = "address";

    public ServiceInitializer conversation;
    public WorkingMessage workingMessage;
    public AutoCompleteTextView recipientEditor;
    public ListView messageList;
    public EditText textEditor;
    public MessageListAdapter adapter;
    public MessageQueryHandler queryHandler;
    /**
     * Created on the main looper, so item clicks posted by the list adapter are handled on the UI
     * thread, where the dialog can be shown.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MessageListItem.MSG_LIST_ITEM_CLICKED) {
                showMessageDetails((MessageItem) msg.obj);
            }
        }
    };

    public static Intent createIntent(Context context, long threadId) {
        return createThreadIntent(context, threadId);
    }

    public static Intent createIntent(Context context, String address) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        // NEW_TASK lets these intents be started from contexts that are not activities, such as
        // the notification code.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A thread id of 0 starts a new message without a recipient.
     */
    public static Intent createThreadIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, threadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before initConversation looks up the conversation.
        ServiceInitializer.init(getApplicationContext());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        recipientEditor = new AutoCompleteTextView(this);
        recipientEditor.setSingleLine(true);
        recipientEditor.setAdapter(new RecipientDropdownAdapter(this));
        root.addView(recipientEditor, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageList = new ListView(this);
        // The list always scrolls to the bottom as rows are added, and with stackFromBottom the
        // newest message sits just above the text box.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setStackFromBottom(true);
        root.addView(messageList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        textEditor = new EditText(this);
        bottom.addView(textEditor, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton sendButton = new ImageButton(this);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setOnClickListener(v -> sendMessage());
        bottom.addView(sendButton);
        root.addView(bottom, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        // The adapter starts with no cursor; startQuery supplies one later.
        adapter = new MessageListAdapter(this, null, messageList, true, null);
        adapter.setShowTimestamp(true);
        adapter.setMsgListItemHandler(messageHandler);
        adapter.setChangeListener(this);
        messageList.setAdapter(adapter);
        queryHandler = new MessageQueryHandler(this);

        // Called last, because it needs the editors, adapter and query handler created above.
        initConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old conversation's draft is saved first, while workingMessage and the text box still
        // belong to it; initConversation then replaces both.
        saveDraft();
        setIntent(intent);
        initConversation(intent);
    }

    public final void initConversation(Intent intent) {
        // A missing thread_id extra reads as 0, which is the new-message case.
        long threadId = intent.getLongExtra(EXTRA_THREAD_ID, 0L);
        conversation = ServiceInitializer.get(threadId);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        // The address extra is used only when the conversation has no thread yet; an existing
        // thread keeps its own recipients.
        if (conversation.getThreadId() <= 0 && !TextUtils.isEmpty(address)) {
            List<String> addresses = new ArrayList<>();
            addresses.add(address);
            conversation.setRecipients(valnorel.RecipientList.from(addresses, false));
        }

        boolean hasRecipients = !conversation.getRecipients().isEmpty();
        // The recipient box shows only when the conversation has no recipients, and in that case
        // the title is cleared.
        recipientEditor.setVisibility(hasRecipients ? android.view.View.GONE : android.view.View.VISIBLE);
        setTitle(hasRecipients ? conversation.getRecipients().formatNames(", ") : null);

        // The box is cleared before loading, so the previous conversation's text never stays when
        // the new draft is empty; the callback fills the box later and puts the cursor at the end.
        textEditor.setText(null);
        workingMessage = WorkingMessage.loadDraft(this, conversation, () -> {
            if (workingMessage != null && workingMessage.hasText()) {
                textEditor.setText(workingMessage.getText());
                textEditor.setSelection(textEditor.length());
            }
        });
        workingMessage.setConversation(conversation);
        startQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the conversation read each time the screen comes to the front.
        conversation.markAsRead(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter's cursor before the activity is torn down.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Keeps what was typed as the conversation's draft; nothing is kept for an empty box.
     */
    public final void saveDraft() {
        // Skipped before initConversation has run and after the draft was discarded.
        if (workingMessage == null || workingMessage.isDiscarded()) {
            return;
        }
        workingMessage.setText(textEditor.getText().toString());
        // Typed recipients are stored only for a conversation without recipients; an existing
        // conversation keeps its own.
        if (conversation.getRecipients().isEmpty()) {
            workingMessage.setRecipients(getTypedRecipients());
        }
        workingMessage.saveDraft2(true);
    }

    /**
     * The addresses typed into the recipient box, separated by commas or semicolons.
     */
    public final List<String> getTypedRecipients() {
        List<String> addresses = new ArrayList<>();
        // E.g. "a@x; b@y,, " gives [a@x, b@y]; an empty box splits into one empty string, which is
        // skipped, so the list is empty.
        for (String address : recipientEditor.getText().toString().split("[,;]")) {
            if (!TextUtils.isEmpty(address.trim())) {
                addresses.add(address.trim());
            }
        }
        return addresses;
    }

    public final void sendMessage() {
        String text = textEditor.getText().toString();
        // Whitespace-only text is not sent and stays in the box.
        if (TextUtils.getTrimmedLength(text) == 0) {
            return;
        }
        if (conversation.getRecipients().isEmpty()) {
            List<String> addresses = getTypedRecipients();
            // With no recipient anywhere, focus moves to the recipient box and the text is kept
            // for another try.
            if (addresses.isEmpty()) {
                recipientEditor.requestFocus();
                return;
            }
            workingMessage.setRecipients(addresses);
        }
        workingMessage.setText(text);
        // Passes the conversation's serialized recipients, or null while it has none; typed
        // recipients reach the message only through setRecipients above.
        workingMessage.send(conversation.getRecipients().isEmpty()
                ? null : conversation.getRecipients().serialize());
        textEditor.setText(null);
    }

    /**
     * Runs on the sending thread before the message is queued; the screen has nothing to change
     * until afterSend.
     */
    @Override
    public void beforeSend() {
    }

    /**
     * Runs on the sending thread once the message is queued; the conversation now has its
     * thread, so the screen switches to it and shows the queued message.
     */
    @Override
    public void afterSend() {
        // Posted to the UI thread because views may only be touched there; a new WorkingMessage on
        // the same conversation takes over from the sent one.
        runOnUiThread(() -> {
            recipientEditor.setVisibility(android.view.View.GONE);
            setTitle(conversation.getRecipients().formatNames(", "));
            workingMessage = WorkingMessage.create(this);
            workingMessage.setConversation(conversation);
            startQuery();
        });
    }

    /**
     * Reads the thread's messages, oldest first, without its draft.
     */
    public final void startQuery() {
        // Cancelling token 1 first keeps an older query's result from landing after a newer one.
        queryHandler.cancelOperation(1);
        long threadId = conversation.getThreadId();
        // A conversation without a thread has no stored messages, so the list is emptied instead
        // of queried.
        if (threadId <= 0) {
            adapter.changeCursor(null);
            return;
        }
        queryHandler.startQuery(1, null,
                ContentUris.withAppendedId(ConversationColumns.conversationUri, threadId),
                MessageListAdapter.PROJECTION, "type != 3", null, "date ASC");
    }

    @Override
    public void onContentChanged(MessageListAdapter adapter) {
        // Any change the adapter reports triggers a full requery of the thread.
        startQuery();
    }

    /**
     * The list redraws by itself when its data changes; the screen keeps no other state of it.
     */
    @Override
    public void onDataSetChanged(MessageListAdapter adapter) {
    }

    public final void showMessageDetails(MessageItem item) {
        Cursor cursor = adapter.findCursorForMessage(item);
        // No matching row means no dialog is shown.
        if (cursor == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(MessageUtils.getMessageDetails(this, cursor))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * True when a received message (type 1) in the cursor is not read yet.
     */
    public static boolean hasUnreadReceived(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        // Walks every row from the first; the cursor is left past the last row, or on the first
        // unread received row.
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            // Columns 5 and 6 of MessageListAdapter.PROJECTION are read and type.
            if (cursor.getInt(6) == 1 && cursor.getInt(5) == 0) {
                return true;
            }
        }
        return false;
    }

    public class MessageQueryHandler extends AsyncQueryHandler {
        public MessageQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A finishing activity does not hand the cursor to the adapter, so it is closed here
            // to avoid leaking it.
            if (isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // Each completed query replaces the adapter's cursor; the token and cookie are not
            // checked.
            adapter.changeCursor(cursor);
            // New messages arriving while the conversation is open are read here; only unread
            // received rows lead to an update, so the requery it causes ends the cycle.
            if (hasUnreadReceived(cursor)) {
                conversation.markAsRead(ComposeMessageActivity.this);
            }
        }
    }
}
