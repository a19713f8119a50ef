/*
 * Implements the repository interface with empty bodies for dispatching, authentication, service
 * control and record handling. Its state always reports a failure and it is never ready. The two
 * lookup methods still complete at once on the caller's thread: each stamps the current time on
 * the contact data and passes it to the callback. Callers therefore get an answer without any
 * lookup being made.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NoOpBanafoRepository implements BanafoRepository {

    @Override
    public void dispatchEvent(@NonNull BanafoEventType eventType, @NonNull BanafoEventContainer eventContainer) {

    }

    @NonNull
    @Override
    public LiveData<AuthState> getState() {
        // Each call builds a new LiveData already holding a network-error failure, so observers of
        // separate calls never share one instance.
        return new MutableLiveData<>(new AuthState.Failure((ServiceFailure.NetworkError.INSTANCE)));
    }

    @Override
    public void authenticate() {

    }

    @Override
    public void startService() {

    }

    @Override
    public void stopService() {

    }

    @Override
    public void stopAuthentication() {

    }

    @Override
    public boolean isReady() {
        // Always false, matching the failure state returned by getState.
        return false;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void notifyEvent(@NonNull BanafoEventType eventType, @NonNull BanafoEventContainer eventData) {

    }

    @Override
    public void sendContactRequest(long requestId,
                                   @NonNull BanafoContactSearchCriteriaContainer container,
                                   @NonNull BanafoContactList contactList) {

    }

    @Override
    public void updateServiceState(long timestamp, @NonNull BanafoServiceState serviceState) {

    }


    @Override
    public void handleRecord(@NonNull CallRecordingData callRecordingData) {

    }

    @Override
    public void lookupCallerInfo(int fragmentType,
                                 @NonNull Context context,
                                 @NonNull ContactInfo2 contactInfo,
                                 @NonNull Call2 call,
                                 @NonNull CallerInfoCallback callback) {
        // Overwrites the incoming contact's timestamp, so the caller's own object is changed
        // before the callback sees it.
        contactInfo.timestamp = System.currentTimeMillis();
        // The callback runs synchronously, before this method returns, with the same arguments it
        // was given.
        callback.onBanafoCallerInfoCompleted(fragmentType, context, contactInfo, call);
    }

    /**
     * Передаёт в колбэк заглушку с номером и текущим временем.
     */
    @Override
    public void lookupNumber(@NonNull String number, @NonNull Function1<? super ContactInfo, Unit> callback) {
        // A new ContactInfo is built on each call; only its number and check time are set, and
        // other fields keep their defaults.
        final ContactInfo fakeInfo = new ContactInfo();
        fakeInfo.number = number;
        fakeInfo.lastBanafoCheck = System.currentTimeMillis();
        callback.invoke(fakeInfo);
    }
}
