/*
 * Shows either message threads or search hits in one list, chosen by the page's searchMode flag.
 * onViewCreated builds a cursor adapter for that mode and a query handler. startQuery then runs on
 * creation, on each resume, on each query change and after a delete, and the handler's callback
 * swaps the result cursor into the adapter. Each start cancels a pending token-1 query, so a newer
 * query replaces an older one still waiting. The adapter's cursor is released in onDestroyView,
 * and results that arrive after the view is gone are closed instead.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.msg.ui.ConversationListItem;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * The conversation list: the messages tab shows every thread, newest first, with its recipient
 * and last message; in search mode (ConversationSearchController) it lists the messages that
 * contain the text. A tap opens the thread in ComposeMessageActivity, a long press on a thread
 * offers to delete it.
 */
public class MessagesFragment extends PageFragment<SimpleCursorAdapter> {

    /**
     * Cursor columns shown in text1 and text2 of the two-line search rows; the order pairs with
     * the view ids passed to the adapter.
     */
    public static final String[] SEARCH_COLUMNS = new String[] { "address", "message" };
    /**
     * Thread columns given to the adapter. When a row view is a ConversationListItem, bindView
     * fills it from the whole cursor row instead of these mappings.
     */
    public static final String[] THREAD_COLUMNS = new String[] { "recipient", "snippet" };

    public SimpleCursorAdapter adapter;
    public ConversationQueryHandler queryHandler;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created with no cursor, so the list stays empty until the first query completes. Flags 0
        // means the adapter registers no content observer, so changes appear only when startQuery
        // runs again.
        adapter = new SimpleCursorAdapter(requireContext(),
                searchMode ? android.R.layout.simple_list_item_2 : R.layout.conversation_list_item, null,
                searchMode ? SEARCH_COLUMNS : THREAD_COLUMNS,
                new int[] { android.R.id.text1, android.R.id.text2 }, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Thread rows build a conversation from the cursor row; other rows, such as the
                // two-line search layout, use the plain column-to-view mapping.
                if (view instanceof ConversationListItem) {
                    ((ConversationListItem) view).bind(context, ServiceInitializer.from(cursor));
                } else {
                    super.bindView(view, context, cursor);
                }
            }
        };
        setListAdapter(adapter);
        // Long press is offered only on thread rows, since the handler reads names from a
        // ConversationListItem.
        if (!searchMode) {
            getListView().setOnItemLongClickListener(this::onThreadLongClick);
        }
        queryHandler = new ConversationQueryHandler(requireContext());
        // The first query starts here, and onResume starts another. The second start cancels the
        // first if that query has not begun.
        startQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        startQuery();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onQueryChanged(String query) {
        this.query = query;
        startQuery();
    }

    public void startQuery() {
        // Before onViewCreated there is no handler and no adapter, so an early onQueryChanged only
        // stores the text.
        if (queryHandler == null) {
            return;
        }
        // Cancels a pending query with the same token, so an older result does not overwrite a
        // newer one; a query already running may still deliver.
        queryHandler.cancelOperation(1);
        if (searchMode) {
            // Empty search text clears the list rather than querying for every message.
            if (query == null || query.isEmpty()) {
                adapter.changeCursor(null);
                return;
            }
            // The provider builds the selection and sort order itself from the pattern.
            Uri uri = ConversationColumns.searchUri.buildUpon()
                    .appendQueryParameter("pattern", query).build();
            queryHandler.startQuery(1, null, uri, null, null, null, null);
        } else {
            // Newest threads come first. The projection puts _id in column 0, which
            // onListItemClick relies on.
            queryHandler.startQuery(1, null, MessagesContract.THREADS_URI,
                    MessagesContract.THREADS_PROJECTION, null, null, "date DESC");
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // getItem returns the adapter's cursor moved to that position, or null when there is no
        // cursor.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (cursor == null) {
            return;
        }
        // Column 0 is thread_id in the search rows and the thread's own _id in the thread rows.
        long threadId = cursor.getLong(0);
        startActivity(ComposeMessageActivity.createThreadIntent(requireContext(), threadId));
    }

    /**
     * Offers the thread menu (delete this thread or all of them); the list is queried again once
     * the delete is done.
     */
    public boolean onThreadLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The view is cast to ConversationListItem, which holds for thread rows. Recipient names
        // are joined with commas for the dialog, and id is the row's _id. The callback ignores the
        // token and the count.
        new ConversationListMenuDialogController(
                ((ConversationListItem) view).getConversation().getRecipients().formatNames(", "), id,
                (token, result) -> startQuery()).show(requireActivity().getSupportFragmentManager());
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    public class ConversationQueryHandler extends AsyncQueryHandler {
        public ConversationQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A result can arrive after onDestroyView or before the adapter exists; its cursor is
            // closed so it does not leak.
            if (adapter == null || getView() == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // changeCursor closes the previous cursor, so only the newest result stays open.
            adapter.changeCursor(cursor);
        }
    }
}
