/*
 * Shows one conversation message. onFinishInflate adds a body TextView and a date TextView to the
 * layout, and bind fills them from a MessageItem. onBlockClick forwards the bound item to the
 * handler given through setMsgListItemHandler. The highlighted text is built once per MessageItem
 * and cached on the item, so rebinding a recycled view to the same message reuses it. After
 * releaseResources clears the bound item, taps are ignored.
 */
package com.valnorel.android.msg.ui;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.regex.Matcher;

import valnorel.MessageItem;

/**
 * One message of a conversation (the root of message_list_item_recv / _send): the message text,
 * with the search pattern highlighted, and below it the date, or nothing while the message is
 * still on its way. A tap on the bubble is handed to the conversation's handler.
 */
public class MessageListItem extends LinearLayout {

    /** Handler message sent when a message bubble is tapped; obj is the MessageItem. */
    public static final int MSG_LIST_ITEM_CLICKED = 1;

    public MessageItem messageItem;
    public Handler handler;
    public TextView bodyView;
    public TextView dateView;
    public int position;

    public MessageListItem(Context context) {
        super(context);
    }

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View block = findViewById(R.id.message_block);
        // Both views go into message_block when the layout has such a group, otherwise straight
        // into this layout; the body is added first so the date follows it.
        ViewGroup container = block instanceof ViewGroup ? (ViewGroup) block : this;
        bodyView = new TextView(getContext());
        dateView = new TextView(getContext());
        container.addView(bodyView);
        container.addView(dateView);
    }

    public void bind(MessageItem item, boolean showTimestamp, int position) {
        this.messageItem = item;
        this.position = position;
        CharSequence text = item.getText();
        // A null text means the item has not been rendered yet; the built text is stored back on
        // the item, so a later bind of the same item skips buildText.
        if (text == null) {
            text = buildText(item);
            item.setText(text);
        }
        bodyView.setText(text);
        // The date view is hidden, not just emptied, when timestamps are off or the item has no
        // date text, so it takes up no space.
        if (showTimestamp && item.dateText != null) {
            dateView.setText(item.dateText);
            dateView.setVisibility(VISIBLE);
        } else {
            dateView.setVisibility(GONE);
        }
    }

    /**
     * The message body with every match of the search pattern highlighted.
     */
    public final CharSequence buildText(MessageItem item) {
        // A null body becomes an empty builder, so the matcher below finds nothing and no span is
        // set.
        SpannableStringBuilder text = new SpannableStringBuilder(item.body == null ? "" : item.body);
        if (item.highlightPattern != null) {
            Matcher matcher = item.highlightPattern.matcher(text);
            // Each match gets its own span, from its start to its end.
            while (matcher.find()) {
                text.setSpan(new BackgroundColorSpan(0xFFFFFF00), matcher.start(), matcher.end(), 0);
            }
        }
        return text;
    }

    public void setMsgListItemHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Drops the bound message when the view goes to the scrap heap.
     */
    public void releaseResources() {
        messageItem = null;
    }

    public void onBlockClick() {
        // Nothing is sent before the first bind, after releaseResources, or while no handler is
        // set.
        if (handler != null && messageItem != null) {
            handler.obtainMessage(MSG_LIST_ITEM_CLICKED, messageItem).sendToTarget();
        }
    }
}
