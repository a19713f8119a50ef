/*
 * Builds the display data for one message row from a cursor positioned on that row, using column
 * indexes supplied by the list adapter. The constructor reads every field at once: the id, a
 * status bucket from the status column, a message uri, the box type, a sender name, the body, a
 * formatted date and the error code. Box-type checks sort messages into outgoing, failed and
 * in-progress ones. getText returns the cached text only while the pending-send state matches the
 * state when it was cached.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.regex.Pattern;

/**
 * Model class for a message list item
 */
public class MessageItem {

    public enum MessageStatus {
        NONE, INFO, FAILED, PENDING, RECEIVED;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static MessageStatus[] allStates() {
            return new MessageStatus[]{NONE, INFO, FAILED, PENDING, RECEIVED};
        }
    }

    public String address;
    /**
     * Type code from the cursor's type column. 0 and 1 count as incoming, 4, 5 and 6 as in
     * progress, and 5 alone as failed.
     */
    public final int boxType;
    /* "self" for outgoing items, otherwise the contact name or the address */
    public String contactName;
    /* actual received/sent text */
    public String body;
    /* date formatted to be readable */
    public String dateText;
    /* uri of the message */
    public Uri uri;

    public MessageStatus status;

    public final long messageId;

    public final Context mContext;
    public CharSequence cachedText;

    /**
     * Pending-send state seen by the last getText call; a change clears cachedText.
     */
    public boolean cachedFlag;
    public Pattern highlightPattern;
    public Cursor mCursor;
    public MessageListAdapter.ColumnIndexes columnIndexes;
    public int mErrorCode;

    public MessageItem(Context mContext, Cursor cursor, MessageListAdapter.ColumnIndexes columnsMap,
                       Pattern highlightPattern) {
        this.mContext = mContext;

        messageId = cursor.getLong(columnsMap.idColumn);
        this.highlightPattern = highlightPattern;

        mCursor = cursor;
        columnIndexes = columnsMap;

        // Status buckets: -1 is NONE, 64 and up is FAILED, 32 to 63 is PENDING, and anything else,
        // including other negatives, is RECEIVED. For example, 40 gives PENDING.
        long status = cursor.getLong(columnsMap.statusColumn);

        if (status == -1) {
            this.status = MessageStatus.NONE;
        } else if (status >= 64L) {
            this.status = MessageStatus.FAILED;
        } else if (status >= 32L) {
            this.status = MessageStatus.PENDING;
        } else {
            this.status = MessageStatus.RECEIVED;
        }

        this.uri = ConversationColumns.conversationUri.buildUpon().appendPath("msgId").appendPath(String.valueOf(messageId)).build();
        boxType = cursor.getInt(columnsMap.typeColumn);

        address = cursor.getString(columnsMap.addressColumn);

        if (ConversationColumns.isOutgoingType(boxType)) {
            this.contactName = mContext.getString(R.string.messagelist_sender_self);
        } else {
            // Incoming messages show the matching contact's name, or the raw address when no
            // contact is found.
            AppInitializer contact = AppInitializer.findContact(address, false);
            if (contact != null) {
                this.contactName = contact.getName();
            } else {
                this.contactName = address;
            }
        }

        body = cursor.getString(columnsMap.bodyColumn);
        // Messages still in box 4, 5 or 6 get no date text, leaving dateText null.
        if (!isInProgressBox()) {
            long date = cursor.getLong(columnsMap.dateColumn);
            dateText = MessageUtils.formatDateShort(mContext, date);
        }

        mErrorCode = cursor.getInt(columnsMap.errorCodeColumn);
    }

    public void setText(final CharSequence text) {
        cachedText = text;
    }

    public boolean isOutgoingBox() {
        // Any type other than 0 or 1 counts as outgoing, which matches how getBoxKind in the
        // adapter splits sent and received rows.
        return !(boxType == 1 || boxType == 0);
    }

    public boolean isPendingSend() {
        // True only for boxes 4 and 6, since box 5 is excluded as failed.
        return (!isFailedBox()) && isInProgressBox();
    }

    public boolean isFailedBox() {
        return boxType == 5;
    }

    public boolean isInProgressBox() {
        return boxType == 5 || boxType == 4
                || boxType == 6;
    }

    public CharSequence getText() {
        // boxType is final, so the flag can only change on the first call. For a pending item (box
        // 4 or 6), cachedFlag goes from false to true and any text set earlier is discarded, so
        // that first call returns null.
        boolean newFlag = isPendingSend();
        if (newFlag != cachedFlag) {
            cachedFlag = newFlag;
            cachedText = null;
        }
        return cachedText;
    }

    @Override
    public String toString() {
        return " box: " + this.boxType + " uri: " + uri + " address: " + address + " contact: " + contactName;
    }
}
