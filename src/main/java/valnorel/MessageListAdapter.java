/*
 * Binds message rows from a cursor to list views, with received and sent messages as two view
 * types chosen by the row's type column. Each bound row becomes a MessageItem through an LRU cache
 * of 50 entries keyed by message id. The cache is emptied whenever the data set changes, so rows
 * are rebuilt from the new cursor. Column positions come either from the fixed PROJECTION order or
 * from a name lookup on the supplied cursor. A change listener hears about content and data set
 * changes, and views sent to the scrap heap release their resources.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.collection.LruCache;
import androidx.cursoradapter.widget.CursorAdapter;

import com.valnorel.android.msg.ui.MessageListItem;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.regex.Pattern;

/**
 * Adapter for message list items
 */
public class MessageListAdapter extends CursorAdapter {

    /**
     * This column order must match the fixed indexes in the no-argument ColumnIndexes constructor
     * and the literal indexes used by MessageUtils.getMessageDetails.
     */
    public static final String[] PROJECTION = {
            "_id",              // 0
            "address",          // 1
            "message",          // 2
            "date",             // 3
            "date_sent",        // 4
            "read",             // 5
            "type",             // 6
            "status",           // 7
            "error_code"        // 8
    };

    /**
     * Positions of each message column in the adapter's cursor, read by MessageItem and
     * getBoxKind.
     */
    public static class ColumnIndexes {
        public int idColumn;

        public int addressColumn;

        public int bodyColumn;

        public int dateColumn;

        public int dateSentColumn;

        public int readColumn;

        public int typeColumn;

        public int statusColumn;

        public int errorCodeColumn;

        /**
         * Assumes the cursor was queried with PROJECTION, so each index is the column's position
         * in that array.
         */
        public ColumnIndexes() {
            idColumn = 0;
            addressColumn = 1;
            bodyColumn = 2;
            dateColumn = 3;
            dateSentColumn = 4;
            readColumn = 5;
            typeColumn = 6;
            statusColumn = 7;
            errorCodeColumn = 8;
        }

        /**
         * A missing column is only logged and its index stays 0, so reads fall back to the _id
         * column.
         */
        public ColumnIndexes(Cursor cursor) {
            try {
                this.idColumn = cursor.getColumnIndexOrThrow("_id");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.addressColumn = cursor.getColumnIndexOrThrow("address");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.bodyColumn = cursor.getColumnIndexOrThrow("message");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.dateColumn = cursor.getColumnIndexOrThrow("date");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.dateSentColumn = cursor.getColumnIndexOrThrow("date_sent");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.readColumn = cursor.getColumnIndexOrThrow("read");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.typeColumn = cursor.getColumnIndexOrThrow("type");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.statusColumn = cursor.getColumnIndexOrThrow("status");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
            try {
                this.errorCodeColumn = cursor.getColumnIndexOrThrow("error_code");
            } catch (IllegalArgumentException e) {
                Logger.log("MessageListAdapter", "colsMap " + e);
            }
        }
    }

    /**
     * Keyed by message id; holds at most the given number of items and evicts the least recently
     * used one when full.
     */
    public static class MessageCache extends LruCache<Long, MessageItem> {

        public MessageCache(int size) {
            super(size);
        }

    }

    /**
     * onContentChanged is called from the adapter's onContentChanged and onDataSetChanged from
     * notifyDataSetChanged.
     */
    public interface ChangeListener {

        void onContentChanged(MessageListAdapter adapter);

        void onDataSetChanged(MessageListAdapter adapter);
    }

    public Handler messageHandler;

    public Context mContext;

    public Pattern pattern;

    public boolean showTimestamp;

    public final ColumnIndexes columnIndexes;

    /**
     * Applied only to received bubbles; 0x99 is 153 out of 255.
     */
    public int backgroundAlpha = 0x99;

    public LayoutInflater mInflater;

    public ChangeListener changeListener;

    public final MessageCache messageCache;

    public MessageListAdapter(Context context, Cursor cursor, ListView listView,
                              boolean useDefaultColumns, Pattern pattern) {
        // Registers a content observer on the cursor so that provider changes reach
        // onContentChanged.
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);

        mContext = context;
        this.pattern = pattern;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messageCache = new MessageCache(50);

        // The default indexes assume the cursor follows PROJECTION. Otherwise the indexes are
        // looked up by name, which needs a non-null cursor here.
        if (useDefaultColumns) {
            columnIndexes = new ColumnIndexes();
        } else {
            columnIndexes = new ColumnIndexes(cursor);
        }
        // Rows moved to the scrap heap free their resources before the list reuses them.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof MessageListItem) {
                    MessageListItem mli = (MessageListItem) view;
                    mli.releaseResources();
                }
            }
        });
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Moves the cursor to the row of the given message.
     *
     * @param target
     * @return the cursor positioned at the message, or null if it is not found
     */
    public Cursor findCursorForMessage(MessageItem target) {
        // isCursorValid is checked before moveToFirst, so the cursor must already sit on a row,
        // and one still before its first row yields null. The walk moves the shared cursor, so on
        // a miss it ends past the last row.
        Cursor cursor = getCursor();
        if (isCursorValid(cursor) && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                if (id == target.messageId) {
                    return cursor;
                }
            } while (cursor.moveToNext());
        }
        return null;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Views that are not MessageListItem are left unbound.
        if (!(view instanceof MessageListItem)) {
            return;
        }

        long msgId = c.getLong(columnIndexes.idColumn);
        // Returns the cached item for this id, or builds one from the current row.
        MessageItem msgItem = getMessage(msgId, c);
        if (msgItem != null) {
            MessageListItem mli = (MessageListItem) view;
            int position = c.getPosition();
            mli.bind(msgItem, showTimestamp, position);
            mli.setMsgListItemHandler(messageHandler);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // CursorAdapter.getItem moves the cursor to the given position, so the type is read from
        // that row.
        Cursor cursor = (Cursor) getItem(position);
        return getBoxKind(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int boxKind = getBoxKind(cursor);
        final View view;

        // Kind 0 inflates the received layout and any other kind the sent layout. Both layouts
        // must contain a message_block view for the listener setup below.
        if (boxKind == 0) {
            view = mInflater.inflate(R.layout.message_list_item_recv, parent, false);
        } else {
            view = mInflater.inflate(R.layout.message_list_item_send, parent, false);
        }

        View messageBlock = view.findViewById(R.id.message_block);
        // The click is forwarded to the row view, which must be a MessageListItem for the cast to
        // succeed.
        messageBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageListItem) view).onBlockClick();
            }
        });
        messageBlock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        applyBackground(messageBlock, context, boxKind);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (LogFlags.isTracingLogging()) {
            Logger.log("MessageListAdapter", "MessageListAdapter.notifyDataSetChanged().");
        }

        // Cached items may describe rows that are gone or changed, so all of them are dropped and
        // rebuilt on the next bind.
        messageCache.evictAll();

        if (changeListener != null) {
            changeListener.onDataSetChanged(this);
        }
    }

    @Override
    public void onContentChanged() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("MessageListAdapter", " - onContentChanged");
        }
        // Changes that arrive after the cursor is removed or closed are ignored and do not reach
        // the listener.
        if (getCursor() == null || getCursor().isClosed()) {
            return;
        }

        if (changeListener != null) {
            changeListener.onContentChanged(this);
        }
    }

    public void clearCache() {
        messageCache.evictAll();
    }

    public final boolean isCursorValid(Cursor cursor) {
        // False before the first row or past the last, so only a cursor positioned on a row
        // passes.
        return cursor != null && !cursor.isClosed() && !cursor.isBeforeFirst()
                && !cursor.isAfterLast();
    }

    public void setMsgListItemHandler(Handler handler) {
        messageHandler = handler;
    }

    /**
     * Must stay in step with getBoxKind, whose values 0 and 1 serve as the view types.
     */
    @Override
    public int getViewTypeCount() {
        /* sent items and received items */
        return 2;
    }

    /* 0 for received items, 1 for sent items */
    public final int getBoxKind(Cursor cursor) {
        // Types 0 and 1 map to 0 (received); every other value, for example 2, maps to 1 (sent).
        int type = cursor.getInt(columnIndexes.typeColumn);

        if (type == 1 || type == 0) {
            return 0;
        }

        return 1;
    }

    public MessageItem getMessage(long msgId, Cursor cursor) {
        // On a cache miss with an invalid cursor this returns null, which bindView treats as
        // nothing to bind.
        MessageItem messageItem = messageCache.get(msgId);

        if (messageItem == null && isCursorValid(cursor)) {
            messageItem = new MessageItem(mContext, cursor, columnIndexes, pattern);
            messageCache.put(messageItem.messageId, messageItem);
        }

        return messageItem;
    }

    public final void applyBackground(View view, Context context, int boxKind) {
        // Tints the view's existing background in place by multiplying it with the color for its
        // kind, and only received bubbles also get backgroundAlpha.
        Drawable bubbleDrawable = view.getBackground();
        int colorResource;
        if (boxKind == 0) {
            colorResource = R.color.message_recv_background_color;
        } else {
            colorResource = R.color.message_send_background_color;
        }
        int color = ColorResources2.getInstance()
                .getColor(colorResource);
        // The message block must have a background drawable, or this call has nothing to tint.
        bubbleDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        if (boxKind == 0) {
            bubbleDrawable.setAlpha(backgroundAlpha);
        }
        view.setBackground(bubbleDrawable);
    }
}
