/*
 * Defines the messages tab, which supplies a MessagesFragment, its strings and the selected icon.
 * Selecting it opens the compose-message screen, but only when PhoneUtils.canDial(true) passes and
 * the default account is not IAX.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class MessagesTab extends Tab {
    public Context context;

    public MessagesTab(Context context) {
        super(context);
        // The context must be an Activity, because openComposeMessage casts it.
        this.context = context;
    }

    @Override // valnorel.Tab
    public Fragment getFragment() {
        return new MessagesFragment();
    }

    @Override // valnorel.Tab
    public int getTitleResId() {
        return R.string.content_description_tab_messages;
    }

    @Override // valnorel.Tab
    public int getDescriptionResId() {
        return R.string.content_description_fab_new_message;
    }

    @Override // valnorel.Tab
    public boolean isSelectable() {
        // Runs the compose flow and reports true whether or not a screen opened.
        openComposeMessage();
        return true;
    }

    public final void openComposeMessage() {
        // When this check fails, the method returns without showing any message.
        if (!PhoneUtils.canDial(true)) {
            return;
        }
        Activity activity = (Activity) this.context;
        // IAX accounts get the chat_sip_account_warning toast instead of the compose screen. A
        // null default account would throw NullPointerException here.
        if (AccountInfoManager.getInstance().getDefaultAccount().getType().equals(ProtocolType.PROTO_IAX)) {
            ToastHelper.showToast(activity, R.string.chat_sip_account_warning);
            return;
        }
        // Starts the activity from the same Activity context that the toast path uses.
        activity.startActivity(ComposeMessageActivity.createIntent(activity, 0L));
    }

    @Override // valnorel.Tab
    public void bindButton(Context context, ImageButton imageButton) {
        imageButton.setImageDrawable(getSelectedIcon(context));
    }

    @Override // valnorel.Tab
    public int getIconResId() {
        return R.drawable.ic_tab_conversation;
    }
}
