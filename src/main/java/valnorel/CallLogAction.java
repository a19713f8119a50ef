/*
 * Builds call log actions that wait for a Context in toIntent before creating an Intent. Each
 * static factory returns an anonymous subclass that captures its arguments and reports through
 * isEvent whether it counts as an event. The dial and video call actions go through
 * ActionBroadcastReceiver, the URI action goes through IntentLogger, the message action goes
 * through ActionBroadcastReceiver, and the detail action opens CallDetailActivity directly.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valnorel.android.calllog.CallDetailActivity;
import com.valnorel.android.context.ActionBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class CallLogAction {

    /**
     * Captures the number; toIntent asks ActionBroadcastReceiver for a call intent with fixed
     * event labels, and isEvent reports true.
     */
    public static CallLogAction dialFromCallLog(final String number) {
        return new CallLogAction() {
            @Override
            public boolean isEvent() {
                return true;
            }

            @Override
            public Intent toIntent(Context context) {
                return ActionBroadcastReceiver.getCallIntent(context, number, "A Dial Event", "A Dial from Call Log");
            }
        };
    }

    /**
     * Same shape as the dial action, but it asks ActionBroadcastReceiver for a video call intent
     * with its own event label.
     */
    public static CallLogAction videoCallFromCallLog(final String number) {
        return new CallLogAction() {
            @Override
            public boolean isEvent() {
                return true;
            }

            @Override
            public Intent toIntent(Context context) {
                return ActionBroadcastReceiver.getVideoCallIntent(context, number, "A Video Call Event", "A Dial from Call Log");
            }
        };
    }

    /**
     * The extra is attached only when validExtra is true and extra is non-null, so validExtra true
     * with a null extra still yields the plain intent built from uriContent.
     */
    public static CallLogAction forUri(final Uri uri, final CharSequence str,
            final CharSequence uriContent, final int positionOfUriContent, final boolean validExtra, final String extra) {
        return new CallLogAction() {
            @Override
            public boolean isEvent() {
                return false;
            }

            @Override
            public Intent toIntent(Context context) {
                if (validExtra && extra != null) {
                    return IntentLogger.createIntentWithExtra(uriContent, extra);
                } else {
                    return IntentLogger.createIntent(uriContent);
                }
            }
        };
    }

    public static CallLogAction forReceiverAction(String number) {
        final String uri = number;
        return new CallLogAction() {
            @Override
            public boolean isEvent() {
                return false;
            }

            @Override
            public Intent toIntent(Context context) {
                // The number captured at construction becomes the message target, resolved against
                // the Context given here.
                return ActionBroadcastReceiver.getSendMessageIntent(context, uri);
            }
        };
    }

    public static CallLogAction forCallDetail(final Uri[] callUris) {
        return new CallLogAction() {
            @Override
            public boolean isEvent() {
                return false;
            }

            @Override
            public Intent toIntent(Context context) {
                Intent intent = new Intent(context, CallDetailActivity.class);
                // The extra is added only for a non-null, non-empty array; otherwise
                // CallDetailActivity gets no EXTRA_CALL_LOG_URIS at all. The array is copied into
                // an ArrayList because putParcelableArrayListExtra accepts only that type.
                if (callUris != null && callUris.length > 0) {
                    intent.putParcelableArrayListExtra("EXTRA_CALL_LOG_URIS",
                            new ArrayList<>(Arrays.asList(callUris)));
                }
                return intent;
            }
        };
    }

    /**
     * True only for the dial and video call actions; the URI, message and call detail actions
     * return false.
     */
    public abstract boolean isEvent();

    /**
     * Builds a new Intent on every call from the values captured when the action was created.
     */
    public abstract Intent toIntent(Context context);
}
