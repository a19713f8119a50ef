/*
 * Displays one conversation row in a list. bind takes a conversation, fills the date, participants
 * and snippet, chooses text colours by unread or draft state, then sets an avatar and optionally a
 * presence icon. onFinishInflate must run before bind, since bind uses the child views it finds.
 * The participants text gains a message count for unread conversations and a draft marker. It also
 * clears a stored missed-message count once a conversation has no unread messages.
 * quickContactEnabled chooses between a QuickContactBadge and an ImageLoader-backed image with its
 * own click action.
 */
package com.valnorel.android.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomRelativeLayout;
import com.valnorel.android.widget.PresenceIconView;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.Account;
import valnorel.ActivityUtils;
import valnorel.AppInitializer;
import valnorel.ImageLoader;
import valnorel.ColorResources2;
import valnorel.IntentLogger;
import valnorel.Logger;
import valnorel.LogFlags;
import valnorel.MessageUtils;
import valnorel.FeatureFlags2;
import valnorel.PresenceManager;
import valnorel.PresenceState;
import valnorel.ServiceInitializer;
import valnorel.ValnorelDatabase;

/**
 * This class manages the view for given conversation.
 */
public class ConversationListItem extends CustomRelativeLayout {
    public TextView fromView;
    public TextView subjectView;
    public TextView dateView;
    public QuickContactBadge avatarBadge;
    public ImageView avatarView;

    /**
     * Conversation last passed to bind; the helper methods below read it, so none of them may run
     * before bind.
     */
    public ServiceInitializer conversation;

    /**
     * Shared by all rows and loaded once by the first item constructed.
     */
    public static Drawable defaultAvatar;
    public static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    public PresenceIconView presenceIcon;
    public ViewStub presenceStub;

    private ColorStateList defaultFromColors;
    private ColorStateList defaultDateColors;
    private ColorStateList defaultSubjectColors;


    /**
     * Read on each bind to choose between bindContactAvatar and bindPhotoAvatar, so it must be set
     * before binding to take effect.
     */
    public boolean quickContactEnabled = false;
    public boolean showAvatar = true;

    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (defaultAvatar == null) {
            defaultAvatar = context.getResources().getDrawable(
                    2131231002);
        }
    }

    /**
     * A recycled row keeps nothing from its earlier conversation except the views from
     * onFinishInflate and the captured default colours. One exception: an empty participants text
     * leaves the previous sender text in place.
     */
    public final void bind(Context context, ServiceInitializer conv) {
        conversation = conv;

        CharSequence dateStr = MessageUtils.formatDateShort(context, conv.getDate());

        dateView.setText(dateStr);

        CharSequence from = buildParticipantsText();

        if (from.length() > 0) {
            fromView.setText(from);
        }

        if (LogFlags.isDebugLogging()) Logger.log(
                "ConversationListItem",
                "bind: contacts.addListeners " + this);

        subjectView.setText(conv.getSnippet());

        ViewGroup.LayoutParams subjectParams = subjectView.getLayoutParams();
        RelativeLayout.LayoutParams relativeSubjectParams
                = (RelativeLayout.LayoutParams) subjectParams;

        // Anchoring the snippet left of the date view keeps long snippets from running under the
        // date.
        relativeSubjectParams.addRule(
                RelativeLayout.LEFT_OF, R.id.conversation_item_date_id);

        // The original colours are kept from the first bind so a recycled view that once showed
        // an unread or draft row can be put back to them.
        if (defaultFromColors == null) {
            defaultFromColors = fromView.getTextColors();
            defaultDateColors = dateView.getTextColors();
            defaultSubjectColors = subjectView.getTextColors();
        }

        // Unread or draft rows use the reverse colour list for all three texts.
        if (conversation.hasUnread() || conversation.hasDraft()) {
            ColorResources2 resources = ColorResources2.getInstance();

            ColorStateList list = resources.getColorStateList(
                    R.color.primary_light_reverse);

            fromView.setTextColor(list);
            dateView.setTextColor(list);
            subjectView.setTextColor(list);
        } else {
            fromView.setTextColor(defaultFromColors);
            dateView.setTextColor(defaultDateColors);
            subjectView.setTextColor(defaultSubjectColors);
        }

        if (isQuickContactEnabled()) {
            bindContactAvatar();
        } else {
            bindPhotoAvatar();
        }

        // Presence is shown only when secure calling is enabled.
        if (FeatureFlags2.isSecureCallingEnabled()) {
            bindPresence();
        }
    }

    public boolean isQuickContactEnabled() {
        return quickContactEnabled;
    }

    public ServiceInitializer getConversation() {
        return conversation;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        presenceStub = (ViewStub) findViewById(R.id.call_log_item_presence_stub_id);
        fromView = (TextView) findViewById(R.id.conversation_item_from_id);
        subjectView = (TextView) findViewById(R.id.conversation_item_subject_id);
        dateView = (TextView) findViewById(R.id.conversation_item_date_id);
        avatarBadge = (QuickContactBadge) findViewById(R.id.avatar);
        avatarView = (ImageView) findViewById(R.id.newAvatar);
    }

    /**
     * Starts from the recipients' names joined by ", ". Unread conversations get the formatted
     * message count appended and the whole text set in bold. Drafts get a separator and the
     * has-draft label appended. For example, names "A, B" with unread messages and a draft become
     * the names, then the count text, then separator and label, all in bold.
     */
    public final CharSequence buildParticipantsText() {
        String separator = ", ";
        String cPhone = conversation.getRecipients().formatNames(separator);

        SpannableStringBuilder formattedText
                = new SpannableStringBuilder(cPhone);

        if (conversation.hasUnread()) {
            formattedText.setSpan(
                    null, 0, formattedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // append the message count
            int start = formattedText.length();
            String countText = getContext().getResources()
                    .getString(R.string.message_count_format, conversation.getMessageCount());

            formattedText.append(countText);
            formattedText.setSpan(
                    null, start, formattedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // reset missed message counter
        if (!conversation.hasUnread() && conversation.getMessageCount() > 0) {
            ValnorelDatabase.getInstance().resetMissedMessageCount(
                    conversation.getThreadId());

            conversation.setMessageCount(0);
        }

        if (conversation.hasDraft()) {
            int p1 = formattedText.length();
            String draftText = getContext()
                    .getResources()
                    .getString(R.string.draft_separator);

            formattedText.append(draftText);

            int p2 = formattedText.length();

            formattedText.setSpan(null, p1, p2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            p1 = formattedText.length();
            String draftLiteral = getContext().getResources().getString(R.string.has_draft);

            formattedText.append(draftLiteral);

            p2 = formattedText.length();
            formattedText.setSpan(null, p1, p2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (conversation.hasUnread()) {
            int p1 = 0;
            int p2 = formattedText.length();

            formattedText.setSpan(boldSpan, p1, p2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return formattedText;
    }

    /**
     * With exactly one recipient, the badge shows that contact's avatar and links to the contact
     * by URI if it is saved, otherwise by phone address. Group or empty conversations show the
     * default avatar with no contact linked.
     */
    public final void bindContactAvatar() {
        Drawable avatarDrawable;

        if (conversation.getRecipients().size() == 1) {
            AppInitializer contact
                    = conversation.getRecipients().get(0);

            avatarDrawable = contact.getAvatar(getContext(), defaultAvatar);

            if (contact.isContact()) {
                avatarBadge.assignContactUri(
                        contact.getUri());
            } else {
                avatarBadge.assignContactFromPhone(
                        contact.getAddress(), true);
            }
        } else {
            avatarDrawable = defaultAvatar;
            avatarBadge.assignContactUri(null);
        }

        avatarBadge.setImageDrawable(avatarDrawable);
        avatarBadge.setVisibility(VISIBLE);
    }

    /**
     * With one recipient, a non-zero photo id loads by id, otherwise by the photo URI. When that
     * URI is also absent, display options built from the name and lookup key are passed instead. A
     * click opens a message intent when the lookup key is null, and a contact intent from the
     * lookup URI otherwise. Several recipients get placeholder options with no name.
     */
    public final void bindPhotoAvatar() {
        ImageLoader avatarLoader = ImageLoader.getInstance(getContext());

        String cName;
        long cId;

        if (conversation.getRecipients().size() == 1) {
            AppInitializer contact
                    = conversation.getRecipients().get(0);

            cId = contact.getPhotoId();
            cName = contact.getLookupKey();
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cName == null) {
                        Intent intent = IntentLogger.createMessageIntent(contact.getAddress());

                        ActivityUtils.startActivityOrToast(
                                getContext(), intent, R.string.no_activity_to_handle_msg);
                    } else {
                        Uri u = ContactsContract.Contacts.getLookupUri(contact.getContactId(), contact.getLookupKey());

                        Intent intent = IntentLogger.createContactIntent(contact.getAddress(), u);

                        ActivityUtils.startActivityOrToast(
                                getContext(), intent, R.string.no_activity_to_handle_msg);
                    }
                }
            });

            if (cId != 0) {
                avatarLoader.loadById(avatarView, cId, showAvatar, null);
            } else {
                String avatarURI = contact.getPhotoUri();
                Uri uri = avatarURI == null
                        ? null
                        : Uri.parse(avatarURI);

                ImageLoader.DisplayOptions requestData = uri == null
                        ? new ImageLoader.DisplayOptions(contact.getName(), cName, showAvatar)
                        : null;

                avatarLoader.loadUri(avatarView, uri, showAvatar, requestData);
            }
        } else {
            ImageLoader.DisplayOptions requestData
                    = new ImageLoader.DisplayOptions(null, null, showAvatar);

            avatarLoader.loadUri(avatarView, null, showAvatar, requestData);
        }
    }

    /**
     * Returns early when presence is not ready or the layout has no stub; the icon is inflated
     * from the stub on first use and reused afterwards.
     */
    public final void bindPresence() {
        if (!PresenceManager.isPresenceReady()) return;

        if (presenceStub == null) {
            return;
        }

        // The icon is found here only after an earlier bind has inflated the stub.
        presenceIcon = (PresenceIconView) findViewById(R.id.presence_icon_id);

        if (null == presenceIcon) {
            presenceStub.inflate();

            presenceIcon = (PresenceIconView) findViewById(R.id.presence_icon_id);
        }

        // A recycled row's icon is first unhooked from the watchers of its earlier conversation,
        // so each bind asks for its presence again.
        PresenceManager.getInstance()
                .removeListenerFromAll(presenceIcon);

        PresenceState presence = null;

        try {
            Account account = ValnorelApp.getInstance().getConfigSettings();

            if (null != account && null != account.getUserAccount()) {
                // Only the first recipient's address is watched, under the current account. Any
                // exception while reading the account leaves presence null, so no listener is
                // added.
                presence = PresenceManager
                        .getInstance()
                        .getOrCreateWatcher(conversation.getRecipients().get(0).getAddress(),
                                account.getUserAccount().getAccountId(), true, true);
            }
        } catch (Exception e) {
            // if there is any issue with account we simply ignore presence
        }

        // The icon shows the current state at once and is then registered so later changes reach
        // it.
        if (presence != null) {
            presenceIcon.setPresence(presence);

            PresenceManager.getInstance()
                    .addListener(presence, presenceIcon);
        }
    }

    public void setQuickContactEnabled(boolean isEnabled) {
        this.quickContactEnabled = isEnabled;
    }
}
