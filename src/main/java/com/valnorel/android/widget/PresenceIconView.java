/*
 * Shows an icon for a presence state and copies that state's status text into an optional
 * companion TextView. Presence updates come in through the listener callback or through
 * setPresence, and both lead to setPresenceIcon. That method takes the icon from the shared
 * PresenceIcons instance and passes the text to setTextWithEllipsis. resetPresence clears the
 * companion text and hides the view.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import valnorel.PresenceIcons;
import valnorel.PresenceListener;
import valnorel.PresenceState;

public class PresenceIconView extends AppCompatImageView implements PresenceListener {
    public TextView statusView;

    public String name = "NO_NAME";

    /**
     * Inflated from layout XML, statusView starts as null, so text updates are skipped until
     * setStatusView supplies one.
     */
    public PresenceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenceIconView(Context context, TextView statusView) {
        super(context);
        this.statusView = statusView;
    }

    /**
     * The value is fixed, so setTextWithEllipsis always attaches the marquee span.
     */
    private TextUtils.TruncateAt getTextEllipsis() {
        return TextUtils.TruncateAt.MARQUEE;
    }

    private void setPresenceIcon(PresenceState presenceState) {

        this.setImageDrawable(PresenceIcons.getInstance().getIconForState(presenceState));

        String statusText = presenceState.getStatusText();
        setTextWithEllipsis(statusView, statusText);

    }

    public void resetPresence() {
        setTextWithEllipsis(statusView, "");
        setVisibility(GONE);
    }

    @Override
    public void onPresenceChanged(PresenceState presenceState) {
        setPresenceIcon(presenceState);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPresence(PresenceState status) {
        setPresenceIcon(status);
    }

    /**
     * @param statusView statusView to set
     */
    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    /**
     * A null textView makes this a no-op, which covers the XML constructor case. Otherwise the
     * TruncateAt value is attached as a span over the whole text, from index 0 to its length.
     */
    public final void setTextWithEllipsis(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (this.getTextEllipsis() == TextUtils.TruncateAt.MARQUEE) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(TextUtils.TruncateAt.MARQUEE, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(text);
        }
    }

}
