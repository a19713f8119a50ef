/*
 * Posts, updates and cancels the system notifications for the current call, for missed calls and
 * for voicemail. A CallManager count change or a state-0 callback runs refreshFromManager, which
 * picks a call with selectActiveCall and either binds it or clears the call notification. bindCall
 * registers for the call's state and requests contact info, whose callbacks go through
 * postCallNotification into updateOngoingNotification. That method checks again that the call is
 * still the selected one and skips the post when hasNotificationChanged finds nothing new, using
 * the cached last* fields. It then posts under one of two call ids and cancels whichever id was
 * posted before, while missed calls keep a running count under their own id.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.valnorel.android.context.MissedCallBroadcastReceiver;
import com.valnorel.android.incallui.ClearMissedCallsService;
import com.valnorel.android.incallui.NotificationBroadcastReceiver;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Implements both listener interfaces, so one instance hears CallManager call-count changes and
 * the state changes of the single bound call.
 */
public class EventProvider implements CallManager2.CallSettingsListener, CallManager.CallStateListener {
    public final Context context;
    public final NotificationManager notificationManager;
    public final ContactInfoCache callList;
    /**
     * Id of the call this instance is registered on as a call listener; it is null or empty when
     * no registration is held.
     */
    public String boundCallId = null;
    /**
     * Holds the callState last passed to hasNotificationChanged, which compares the next state
     * against it.
     */
    public int lastNotificationId = 1;
    /**
     * 1287346 is never posted, so it marks "no call notification showing": clearCallNotification
     * skips cancel while it holds this value, and updateOngoingNotification replaces it with
     * 1287347 or 1287348 after notify.
     */
    public int activeNotificationId = 1287346;
    /**
     * Running number of missed calls shown in the single missed-call notification;
     * showMissedCallNotification raises it and cancelMissedCallNotification resets it to 0.
     */
    public int missedCallCount = 0;
    /**
     * The fields down to callStarted hold the values hasNotificationChanged last saw; it compares
     * the next call against them to skip an identical repost.
     */
    public String lastStatusText = null;
    public int lastIconRes = 0;
    public Bitmap lastLargeIcon;
    public String lastCallerNumber;
    public boolean callStarted;
    /**
     * Holds the id last seen by onPhotoLoaded in observeCall.
     */
    public String lastPhotoCallId;

    public EventProvider(Context context, ContactInfoCache callList) {
        this.context = context;
        this.callList = callList;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        activeNotificationId = 1287346;
    }

    /**
     * Cancels both call notification ids without touching any instance's fields; a null context
     * returns without doing anything.
     */
    public static void cancelCallNotifications(Context context) {
        if (context == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1287347);
        notificationManager.cancel(1287348);
    }

    /**
     * Request code 1287400 keeps this in-call activity PendingIntent apart from the answer intent,
     * which uses request code 0.
     */
    public final PendingIntent getContentIntent() {
        Intent contentIntent = CallManager2.getInstance().createInCallIntent(false, false);
        return PendingIntent.getActivity(context, 1287400, contentIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Scales to the platform's large notification icon size and crops to a circle through
     * BitmapUtils; null input gives null.
     */
    public final Bitmap scaleLargeIcon(Bitmap src) {
        if (src == null) {
            return null;
        }

        int height = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        return BitmapUtils.createCircularBitmap(src, width, height);
    }


    // CALL HANDLING
    public void observeCall(Call2 call2) {
        // Every load or name change posts a missed-call notification. A photo that follows the
        // contact info updates the same call without raising missedCallCount again. The lookup
        // key is passed as the number.
        callList.requestContactInfo(call2, new ContactInfoCache.ContactInfoListener() {
            // Per-listener flag that lets the photo callback know whether the info callback has
            // already counted this call.
            private boolean infoPosted;

            @Override
            public void onContactInfoLoaded(String id, ContactInfoCache.ContactInfo contactInfo) {
                // Each info load calls showMissedCallNotification, which raises missedCallCount by
                // one.
                infoPosted = true;
                showMissedCallNotification(contactInfo.name, contactInfo.lookupKey, 1, contactInfo.photo, null,
                        call2.getCreatedAt(), call2.getRemoteName());
            }

            @Override
            public void onPhotoLoaded(String id, ContactInfoCache.ContactInfo contactInfo) {
                if (id.equals(lastPhotoCallId)) {
                    return;
                }
                lastPhotoCallId = id;
                if (infoPosted) {
                    // Worked example: the info callback leaves the count at 2, this drops it to 1,
                    // and showMissedCallNotification raises it back to 2.
                    missedCallCount--;
                }
                showMissedCallNotification(contactInfo.name, contactInfo.lookupKey, 1, contactInfo.photo, null,
                        call2.getCreatedAt(), call2.getRemoteName());
            }

        });
    }


    /**
     * Switches the single listener registration to this call, removing the old one first even when
     * the id is the same, then loads contact info to build the notification.
     */
    public final void bindCall(Call2 call2) {
        if (!TextUtils.isEmpty(boundCallId)) {
            CallManager.getInstance().removeCallListener(boundCallId, this);
        }
        boundCallId = call2.getId();
        CallManager.getInstance().addCallListener(call2.getId(), this);

        callList.requestContactInfo(call2, new ContactInfoCache.ContactInfoListener() {
            @Override
            public void onContactInfoLoaded(String id, ContactInfoCache.ContactInfo contactInfo) {
                // The call is looked up again by id because it may have ended while the lookup
                // ran; in that case nothing is posted.
                Call2 currCall2 = CallManager.getInstance().getCallById(id);
                if (currCall2 != null) {
                    postCallNotification(currCall2, contactInfo);
                }
            }

            @Override
            public void onPhotoLoaded(String id, ContactInfoCache.ContactInfo contactInfo) {
                Call2 currCall2 = CallManager.getInstance().getCallById(id);
                if (currCall2 != null) {
                    postCallNotification(currCall2, contactInfo);
                }
            }

        });
    }

    public void refreshFromManager(CallManager callManager) {
        updateFromManager(callManager);
    }

    /**
     * Binds the call picked by selectActiveCall, or unregisters and cancels the call notification
     * when no call is left.
     */
    public final void updateFromManager(CallManager callManager) {
        Call2 call2 = selectActiveCall(callManager);
        if (call2 != null) {
            bindCall(call2);
        } else {
            clearCallNotification();
        }
    }

    /**
     * Priority order is outgoing, then incoming or waiting, then findIncomingCall, then primary; a
     * null manager gives null.
     */
    public final Call2 selectActiveCall(CallManager callManager) {
        if (callManager == null) {
            return null;
        }

        Call2 call2 = callManager.getOutgoingCall();
        if (call2 == null) {
            call2 = callManager.getIncomingOrWaitingCall();
        }
        if (call2 == null) {
            call2 = callManager.findIncomingCall();
        }
        if (call2 == null) {
            call2 = callManager.getPrimaryCall();
        }
        return call2;
    }

    /**
     * Unregisters from the bound call and cancels the posted call notification; the cached last*
     * values are kept.
     */
    public final void clearCallNotification() {
        if (!TextUtils.isEmpty(boundCallId)) {
            CallManager.getInstance().removeCallListener(boundCallId, this);
            boundCallId = null;
        }

        if (activeNotificationId != 1287346) {
            notificationManager.cancel(activeNotificationId);
        }
        activeNotificationId = 1287346;
    }

    public final void postCallNotification(Call2 call2, ContactInfoCache.ContactInfo contactInfo) {
        // On Android 14 and later it first tries the platform CallStyle, and if that throws
        // IllegalArgumentException it posts again with plain actions.
        if (AndroidVersions.isAtLeastUpsideDownCake()) {
            try {
                updateOngoingNotification(call2, contactInfo, true);
            } catch (IllegalArgumentException e) {
                // The failed attempt already cached this call's values, so without this reset
                // hasNotificationChanged would report no change and the retry would post nothing;
                // no icon resource id is 0, so the retry always counts as changed.
                lastIconRes = 0;
                updateOngoingNotification(call2, contactInfo, false);
            }
            return;
        }
        updateOngoingNotification(call2, contactInfo, false);
    }

    /**
     * Compares each argument with its cached value, or with activeNotificationId for
     * notificationId, then stores them all as the new baseline whether or not it reports a change,
     * so calling twice with the same values returns false the second time.
     */
    public final boolean hasNotificationChanged(int iconRes, String statusText, Bitmap largeIcon, String callerNumber, int callState, int notificationId, boolean callStarted) {
        // A caller value counts as changed when it is non-null and differs from the cached one, or
        // when it becomes null after being non-null; null after null is unchanged.
        boolean changed = callerNumber != null && !callerNumber.equals(lastCallerNumber);
        if (callerNumber == null && lastCallerNumber != null) {
            changed = true;
        }
        boolean needsUpdate = lastIconRes != iconRes
                || !ToStringHelper.equal(lastStatusText, statusText)
                || lastNotificationId != callState
                || lastLargeIcon != largeIcon
                || changed;
        if (activeNotificationId != notificationId) {
            needsUpdate = true;
        }
        if (this.callStarted != callStarted) {
            needsUpdate = true;
        }

        lastIconRes = iconRes;
        lastStatusText = statusText;
        lastNotificationId = callState;
        lastLargeIcon = largeIcon;
        lastCallerNumber = callerNumber;
        this.callStarted = callStarted;
        return needsUpdate;
    }

    public final int getCallIconRes(Call2 call2) {
        // State 6 wins over display state 3, so a held video call gets the hold icon.
        if (call2.getState() == 6) {
            return R.drawable.status_call_hold;
        }
        if (call2.getDisplayState() == 3) {
            return R.drawable.status_video_call_2;
        }
        return R.drawable.status_call_active;
    }

    public final String getCallDisplayName(ContactInfoCache.ContactInfo contactInfo, Call2 call2) {
        // A conference call is titled with the card_title_conf_call string, whatever the
        // contact is.
        if (call2.isConference()) {
            return context.getResources().getString(R.string.card_title_conf_call);
        }

        // With no contact name, the remote name and lookup key are combined by appendInParentheses
        // and wrapped as left-to-right so a number shows in the right order in a right-to-left
        // layout; it returns null when the result is empty.
        if (TextUtils.isEmpty(contactInfo.name)) {
            String remoteName = ActivityUtils.appendInParentheses(call2.getRemoteName(), contactInfo.lookupKey);

            if (TextUtils.isEmpty(remoteName)) {
                return null;
            }

            return BidiFormatter.getInstance().unicodeWrap(remoteName, TextDirectionHeuristicsCompat.LTR);
        }

        return contactInfo.name;
    }

    public final Bitmap getCallAvatar(ContactInfoCache.ContactInfo contactInfo, Call2 call2) {
        Bitmap avatarBm = null;

        if (call2.isConference()) {
            Resources res = context.getResources();
            // A conference gets the grey contacts icon, but a bitmap contact photo below replaces
            // it; any other drawable type gives null unless the call is a conference.
            avatarBm = BitmapFactory.decodeResource(res, R.drawable.ic_contacts_grey600_48dp);

        }
        if (contactInfo.photo != null && contactInfo.photo instanceof BitmapDrawable) {
            avatarBm = ((BitmapDrawable) contactInfo.photo).getBitmap();
        }

        return avatarBm;
    }

    public final String getCallStatusText(Call2 call2) {
        int templateResId;
        // The checks run in order: incoming or waiting states, then hold, then dialing, and only
        // then display state 3, so an incoming video request still shows the incoming template.
        if (call2.getState() == 3 || call2.getState() == 4) {
            templateResId = R.string.incoming_via_template;
        } else if (call2.getState() == 6) {
            templateResId = R.string.notification_on_hold;
        } else if (call2.getState() == 5) {
            templateResId = R.string.notification_dialing;
        } else if (call2.getDisplayState() == 3) {
            templateResId = R.string.notification_requesting_video_call;
        } else {
            templateResId = R.string.notification_ongoing_call;
        }

        // An empty account name is used when the call has no account, and every template gets this
        // value as its format argument.
        String accountName = "";
        if (call2.getAccount() != null) {
            accountName = call2.getAccount().getAccountName();
        }

        return context.getString(templateResId, accountName);
    }

    public final PendingIntent getAnswerIntent() {
        // With microphone permission, Android 12 (S) and later answer by opening the in-call
        // activity and older versions answer through the broadcast; without permission the button
        // only opens the in-call screen.
        boolean canRecordAudio = PermissionGroups.getMicrophoneHelper().hasPermissions(context);
        if (canRecordAudio) {
            if (AndroidVersions.isAtLeastS()) {
                return getAnswerFromNotificationIntent();
            }
            return createActionIntent(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        }

        return getContentIntent();
    }

    public static PendingIntent createActionIntent(Context context, String action) {
        // The action string is part of the Intent's identity, so each action gets its own
        // PendingIntent even though all share request code 0.
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent getAnswerFromNotificationIntent() {
        Intent answerIntent = CallManager2.getInstance().createInCallIntent(false, false);
        answerIntent.putExtra("InCallActivity.answer_call_from_notification", true);
        // FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent with request code
        // 0; the content intent uses a different code, so it never receives the answer extra.
        return PendingIntent.getActivity(context, 0, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void addAnswerAction(NotificationCompat.Builder builder) {
        PendingIntent answerIntent = getAnswerIntent();
        builder.addAction(R.drawable.status_call_active, context.getText(R.string.notification_action_answer), answerIntent);
    }

    public final void addVoiceAnswerAction(NotificationCompat.Builder builder) {
        PendingIntent voiceAnswerIntent = createActionIntent(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        builder.addAction(R.drawable.status_call_active, context.getText(R.string.notification_action_answer_voice), voiceAnswerIntent);
    }

    public final void addVideoAnswerAction(NotificationCompat.Builder builder) {
        PendingIntent videoAnswerIntent = createActionIntent(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        builder.addAction(R.drawable.status_video_call_2, context.getText(R.string.notification_action_answer_video), videoAnswerIntent);
    }

    public final void addDeclineAction(NotificationCompat.Builder builder) {
        PendingIntent dismissIntent = createActionIntent(context, "com.valnorel.android.incallui.ACTION_DECLINE_INCOMING_CALL");
        builder.addAction(R.drawable.status_call_close, context.getText(R.string.notification_action_dismiss), dismissIntent);
    }

    public final void addHangUpAction(NotificationCompat.Builder builder) {
        PendingIntent hangUpIntent = createActionIntent(context, "com.valnorel.android.incallui.ACTION_HANG_UP_ONGOING_CALL");
        builder.addAction(R.drawable.status_call_end, context.getText(R.string.notification_action_end_call), hangUpIntent);
    }

    public final void setChronometer(Call2 call2, int callState, NotificationCompat.Builder builder) {
        // A chronometer only appears for state 2 on a call where isRecording is true, counting
        // from the call's time tracker; every other case turns it off.
        if (callState == 2) {
            if (call2.isRecording()) {
                builder.setUsesChronometer(true);
                builder.setWhen(call2.getTimeTracker().getTime());
            } else {
                builder.setUsesChronometer(false);
            }
        } else {
            builder.setUsesChronometer(false);
        }
    }

    /**
     * Ongoing-call builder on "in-call-channel" that the user cannot swipe away.
     */
    public final NotificationCompat.Builder createOngoingBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "in-call-channel");
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    /**
     * Incoming builder on its own channel with the "call" category and a full-screen intent; it is
     * used only when updateOngoingNotification treats the call as incoming.
     */
    public final NotificationCompat.Builder buildIncomingBuilder(PendingIntent contentIntent, Call2 call2) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "incoming-call-channel");
        builder.setOngoing(true);
        builder.setCategory("call");
        applyFullScreenIntent(builder, contentIntent, call2);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    public final void applyFullScreenIntent(NotificationCompat.Builder builder, PendingIntent contentIntent, Call2 call2) {
        builder.setFullScreenIntent(contentIntent, true);
        // For a waiting call (state 4), or an incoming call (state 3) while another call is
        // connected, the ongoing notification 1287347 is cancelled before the incoming one is
        // posted.
        boolean hasActiveCall = call2.getState() == 4
                || (call2.getState() == 3 && CallManager.getInstance().getConnectedCall() != null);
        if (hasActiveCall) {
            notificationManager.cancel(1287347);
        }
    }

    /**
     * androidx.core 1.6 has no CallStyle, so the platform style (API 31+, and only used from
     * Android 14) is set on a platform builder recovered from the compat one.
     */
    public final Notification applyCallStyle(NotificationCompat.Builder builder, ContactInfoCache.ContactInfo contactInfo, Call2 call2,
                                boolean incomingCall) {
        // The name falls back from the contact name to the lookup key to the call's number,
        // because Person needs some label.
        String callerName = contactInfo.name;
        if (callerName == null) {
            callerName = contactInfo.lookupKey;
        }
        if (callerName == null) {
            callerName = call2.getNumber();
        }

        Person caller = new Person.Builder().setBot(false).setName(callerName).build();
        // An incoming style gets decline and answer intents and an ongoing style gets hang-up, so
        // the platform draws these buttons instead of the compat actions.
        Notification.CallStyle callStyle = incomingCall
                ? Notification.CallStyle.forIncomingCall(caller.toAndroidPerson(),
                createActionIntent(context, "com.valnorel.android.incallui.ACTION_DECLINE_INCOMING_CALL"),
                getAnswerIntent())
                : Notification.CallStyle.forOngoingCall(caller.toAndroidPerson(),
                createActionIntent(context, "com.valnorel.android.incallui.ACTION_HANG_UP_ONGOING_CALL"));
        builder.setFullScreenIntent(getContentIntent(), true);
        // The compat builder is built once, turned back into a platform builder by recoverBuilder,
        // and the style is added to that builder.
        return Notification.Builder.recoverBuilder(context, builder.build()).setStyle(callStyle).build();
    }

    public final void updateOngoingNotification(Call2 call2, ContactInfoCache.ContactInfo contactInfo, boolean useCallStyle) {
        Call2 activeCall2 = selectActiveCall(CallManager.getInstance());
        // A callback for a call that is no longer the selected one returns here, so a late lookup
        // cannot overwrite the notification of the call now shown.
        if (activeCall2 == null || !activeCall2.getId().equals(call2.getId())) {
            return;
        }

        int callState = activeCall2.getState();
        int iconRes = getCallIconRes(activeCall2);
        Bitmap avatarBm = getCallAvatar(contactInfo, activeCall2);
        String statusText = getCallStatusText(activeCall2);
        String displayName = getCallDisplayName(contactInfo, activeCall2);
        int notificationId = 1287347;
        // From Android 14, states 3 and 4 always count as incoming; before that they count only
        // while the in-call UI is hidden, so with the UI showing an incoming call uses the ongoing
        // id and builder.
        boolean isIncomingCall = (AndroidVersions.isAtLeastUpsideDownCake()) ? callState == 3 || callState == 4 : (callState == 3 || callState == 4)
                && !CallManager2.getInstance().isInCallUiShowing();

        if (isIncomingCall) {
            notificationId = 1287348;
        }

        // The unscaled avatar is compared, because scaleLargeIcon makes a new bitmap on every call
        // and would defeat the reference check; the display name goes in as the caller value and
        // isRecording as callStarted.
        if (!hasNotificationChanged(iconRes, statusText, avatarBm, displayName, callState, notificationId, activeCall2.isRecording())) {
            return;
        }

        if (avatarBm != null) {
            avatarBm = scaleLargeIcon(avatarBm);
        }

        PendingIntent contentIntent = getContentIntent();
        NotificationCompat.Builder builder = isIncomingCall ? buildIncomingBuilder(contentIntent, activeCall2) : createOngoingBuilder();
        builder.setContentIntent(contentIntent);
        builder.setContentText(statusText);
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(displayName);
        builder.setLargeIcon(avatarBm);
        builder.setColor(ContextCompat.getColor(context, R.color.incall_notification_color));

        int displayState = activeCall2.getDisplayState();
        // For display state 3 the built notification is dropped and nothing is posted or
        // cancelled.
        if (displayState == 3) {
            return;
        }

        setChronometer(activeCall2, callState, builder);
        addCallerPerson(builder, contactInfo, activeCall2);

        // CallStyle supplies its own buttons, so the compat actions are added only on the plain
        // path.
        if (!useCallStyle) {
            addCallActions(activeCall2, callState, builder);
        }

        Notification notification = useCallStyle
                ? applyCallStyle(builder, contactInfo, activeCall2, isIncomingCall) : builder.build();
        // When the id changes, for example 1287348 to 1287347 after an incoming call is answered,
        // the old notification is cancelled so only one call notification shows.
        if (activeNotificationId != notificationId) {
            notificationManager.cancel(activeNotificationId);
        }
        notificationManager.notify(notificationId, notification);
        activeNotificationId = notificationId;
    }

    public final void addCallActions(Call2 call2, int callState, NotificationCompat.Builder builder) {
        // Active, held and dialing states get only hang-up; incoming and waiting states get
        // decline and answer buttons; any other state gets no actions.
        if (callState == 2 || callState == 6 || callState == 5) {
            addHangUpAction(builder);
            return;
        }

        if (callState == 3 || callState == 4) {
            addDeclineAction(builder);
            // An active call gets separate voice and video answer buttons; otherwise a single
            // answer button uses getAnswerIntent.
            if (call2.isActive()) {
                addVoiceAnswerAction(builder);
                addVideoAnswerAction(builder);
            } else {
                addAnswerAction(builder);
            }
        }
    }

    public final void addCallerPerson(NotificationCompat.Builder builder, ContactInfoCache.ContactInfo contactInfo, Call2 call2) {
        // The contact lookup URI is preferred; otherwise a tel: URI is built from the number, and
        // with neither no person is added.
        if (contactInfo.lookupUri != null) {
            builder.addPerson(contactInfo.lookupUri.toString());
        } else if (!TextUtils.isEmpty(call2.getNumber())) {
            builder.addPerson(Uri.fromParts("tel", call2.getNumber(), null).toString());
        }
    }

    @Override
    public void onCallStateChanged(int callState) {
        // Only state 0 is handled: the listener on the bound call is dropped and the selection is
        // redone, which rebinds another call or clears the notification.
        if (callState == 0) {
            if (boundCallId != null) {
                CallManager.getInstance().removeCallListener(boundCallId, this);
            }
            refreshFromManager(CallManager.getInstance());
        }
    }

    @Override
    public void onCallDetailsChanged(Call2 call2) {
    }

    @Override
    public void onStateChange(int callCount, int previousCallCount, CallManager callManager) {
        // Any change in the call count runs the full selection again.
        refreshFromManager(callManager);
    }


    // MISSED CALL
    public final void showMissedCallNotification(String name, String phNumber, int readCount,
                                           Drawable userPhoto, Bitmap largeIcon, long createdAt,
                                           String remoteName) {
        // Tapping opens the second tab through UiUtils; swiping away runs
        // getClearMissedCallsIntent.
        PendingIntent pendingIntent = UiUtils.createSecondTabIntent(context);

        // The count is raised before the text is chosen: the first missed call gives 1 and the
        // single-call title, and a third gives 3, the plural title and a message formatted with 3.
        missedCallCount++;

        int titleResId;
        String notifyMsg;
        String titleText = name;

        // isGraphic is false for an empty or whitespace-only name, so the title falls back to the
        // remote name, then to the number wrapped left-to-right, then to the "unknown" string.
        if (titleText == null || !TextUtils.isGraphic(titleText)) {
            if (!TextUtils.isEmpty(remoteName)) {
                titleText = remoteName;
            } else if (!TextUtils.isEmpty(phNumber)) {
                titleText = BidiFormatter.getInstance().unicodeWrap(phNumber, TextDirectionHeuristicsCompat.LTR);
            } else {
                titleText = context.getString(R.string.unknown);
            }
        }

        String tickerMessage = context.getString(R.string.notification_missedCallTicker, titleText);

        if (missedCallCount == 1) {
            titleResId = R.string.notification_missedCallTitle;
            notifyMsg = titleText;
        } else {
            notifyMsg = context.getString(R.string.notification_missedCallsMsg,
                    Integer.valueOf(missedCallCount));
            titleResId = R.string.notification_missedCallsTitle;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call-log-channel");
        builder.setSmallIcon(R.drawable.status_call_missed)
                .setTicker(tickerMessage)
                .setWhen(createdAt)
                .setContentTitle(context.getText(titleResId))
                .setContentText(notifyMsg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDeleteIntent(getClearMissedCallsIntent());

        // Call-back and message buttons and the large icon appear only for the first missed call
        // with a number and readCount 1; observeCall always passes 1, so the count and number
        // decide.
        if (missedCallCount == 1 && !TextUtils.isEmpty(phNumber) && readCount == 1) {
            builder.addAction(R.drawable.ic_call_button_holo_dark,
                    context.getString(R.string.notification_missed_call_call_back),
                    MissedCallBroadcastReceiver.getCallbackPendingIntent(context, phNumber));

            builder.addAction(R.drawable.ic_sms_alt_holo_dark,
                    context.getString(R.string.notification_missed_call_message),
                    MissedCallBroadcastReceiver.getMessagePendingIntent(context, phNumber));
            // A given largeIcon wins over the contact photo, and a photo that is not a
            // BitmapDrawable is ignored.
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            } else if (userPhoto instanceof BitmapDrawable) {
                builder.setLargeIcon(((BitmapDrawable) userPhoto).getBitmap());
            }
        }

        Notification notification = builder.build();
        // Sets extra flag and default bits on the built notification before it is posted.
        applyAlertDefaults(notification);
        // Every missed call reuses id 1287349, so it replaces the one notification instead of
        // adding another.
        notificationManager.notify(1287349, notification);
    }

    public final PendingIntent getClearMissedCallsIntent() {
        Intent clearIntent = new Intent(context, ClearMissedCallsService.class);
        clearIntent.setAction("com.valnorel.android.intent.CLEAR_MISSED_CALLS");
        return PendingIntent.getService(context, 0, clearIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancelMissedCallNotification() {
        // After the reset, the next missed call again shows as a single call with its call-back
        // and message buttons.
        missedCallCount = 0;
        notificationManager.cancel(1287349);
    }

    // VOICEMAIL
    public void showVoicemailNotification(int unreadCount) {
        PendingIntent pendingIntent = UiUtils.createFirstTabIntent(context);
        String messageText;
        // Exactly 1 gives the single-message text; any other count, 0 included, uses the plural
        // template with the number.
        if (unreadCount == 1) {
            messageText = context.getString(R.string.notification_mwi_msg_single);
        } else {
            messageText = context.getString(R.string.notification_mwi_msg_multiple, Integer.valueOf(unreadCount));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mwi-channel");
        builder.setTicker(context.getText(R.string.notification_mwi_label))
                .setSmallIcon(R.drawable.ic_voicemail)
                .setContentTitle(context.getText(R.string.notification_mwi_label))
                .setContentText(messageText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        applyAlertDefaults(notification);
        // Reuses id 1287401, so a new count replaces the earlier voicemail notification.
        notificationManager.notify(1287401, notification);
    }

    public void cancelVoicemailNotification() {
        notificationManager.cancel(1287401);
    }

    public static void applyAlertDefaults(Notification notification) {
        // OR keeps any bits the builder already set and only adds these.
        notification.flags |= 1;
        notification.defaults |= 4;
    }
}
