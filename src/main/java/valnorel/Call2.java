/*
 * Holds the client-side model of one call: id, remote party, account, flags, hold and recording
 * flags, timing and a set of optional listeners. setState records the previous state id, marks the
 * call established on states 3 or 11, hands the state to the StateMachine, and starts or stops a
 * one-second DisconnectTimer on states 7 and 8. The presenter callbacks onStart, onStop and
 * onDestroy submit commands to the taskQueue. Equality and hashing go by call id, and ordering
 * compares ids as integers.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class Call2 implements Comparable<Call2>, PresenterCallback {
    /**
     * Bit set read through hasCallFlag, which passes it to hasBits; any overlapping bit counts as
     * set.
     */
    public int flags;
    public CallTimer timeTracker;
    public String id;
    public final Context context;
    public SipUserAccount account;
    public DtmfKey2 disconnectCause;
    public String remoteName;
    public String number;
    /**
     * Elapsed realtime captured by activate(); deactivate() resets it to 0.
     */
    public long activatedAt;
    public boolean active = false;

    public boolean detached;
    public boolean mediaStarted = false;
    public boolean remoteOnHold = false;
    public boolean localOnHold = false;
    public boolean recording = false;
    public boolean established = false;

    public final CallMedia mediaController;
    public CallTransfer pendingAction;


    public HoldListener holdListener;

    public ConnectListener connectListener;
    public ErrorListener errorListener;

    public List<StatusListener> statusListeners;
    public StateMachine stateMachine;
    public int displayState;
    public MergeListener mergeListener;
    public RingListener ringListener;
    /**
     * Id of the state that the latest setState replaced; it stays 1 until a second state has been
     * set.
     */
    public int previousStateId = 1;
    public TerminationListener terminationListener;
    /**
     * Null until setState is first called. getState and getDisconnectCause need it set, while
     * isConference accepts null.
     */
    public CallHandler state;
    public CodecType fingerprint;
    public String accountKey;
    /**
     * Receives the commands that onStart, onStop and onDestroy submit.
     */
    public final CommandExecutor taskQueue = new CommandPoster();
    /**
     * Two nulls count as the same and one null against a call counts as different. Otherwise the
     * numbers are compared with TextUtils.equals, which also treats two null numbers as equal.
     */
    public static boolean sameNumber(Call2 call1, Call2 call2){
        if (call1 == null && call2 == null){
            return true;
        }

        if ((call1 == null && call2 != null) || (call1 != null && call2 == null)){
            return false;
        }

        return TextUtils.equals(call1.getNumber(),  call2.getNumber());
    }

    /**
     * Uses the same null handling as sameNumber, but compares ids with equals, so call1 must have
     * a non-null id.
     */
    public static boolean sameId(Call2 call1, Call2 call2){
        if (call1 == null && call2 == null){
            return true;
        }

        if ((call1 == null && call2 != null) || (call1 != null && call2 == null)){
            return false;
        }

        return call1.getId().equals(call2.getId());
    }


    /**
     * True for state ids 2, 3, 4, 5, 6, 9 and 10; false for any other id, for example 7 or 8.
     */
    public static boolean isFinalState(int state){
        switch (state) {
            case 2:    // fall through
            case 3:    // fall through
            case 4:    // fall through
            case 5:    // fall through
            case 6:    // fall through
            case 9:    // fall through
            case 10:
                return  true;

        }
        return false;
    }
    /**
     * For a call in state 9, returns the conference that contains it as the callback target. If no
     * conference is found, or the call is in any other state, the call itself is returned.
     */
    public static PresenterCallback resolveTarget(Call2 call){
        PresenterCallback target = call;
        if (call.getState() == 9){
            ConferenceManager conferenceManager = ConferenceManager.getInstance();
            try {
                target = conferenceManager.findConferenceByCall(call);
            } catch (ConferenceNotFoundException ignored) {}
        }

        return target;
    }

    public interface HoldListener
    {
        void onHeld();
    }

    public interface StatusListener
    {
        void onStatusChanged();
    }

    public interface ConnectListener
    {
        void onConnected();
    }

    public interface ErrorListener
    {
        void onFailed();
    }

    public interface MergeListener
    {
        void onMerged();
    }

    public interface RingListener
    {
        void onRinging();
    }

    public interface TerminationListener
    {
        void onTerminated();
    }


    public void setTerminationListener(TerminationListener terminationListener){
        this.terminationListener = terminationListener;
    }

    public String getNumber(){
        return this.number;
    }

    public void setDetached(boolean detached){
        this.detached = detached;
    }

    public void setMediaStarted(boolean started){
        this.mediaStarted = started;
    }

    public static boolean hasBits(int src, int bits){
        return (src & bits) != 0;
    }

    public void setRemoteOnHold(boolean onhold){
        this.remoteOnHold = onhold;
    }

    public void setLocalOnHold(boolean onhold){
        this.localOnHold = onhold;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public final void setActive(boolean isActive){
        this.active = isActive;
    }

    // Moves the call to the disconnected state if it is still disconnecting after one second.
    public class DisconnectTimer implements Runnable{
        public Thread thread;
        /**
         * Volatile because stop() runs on a different thread from run(), which reads the flag
         * after sleeping.
         */
        public volatile boolean isStarted = false;

        public DisconnectTimer(){
            thread = new Thread(this);
        }

        public void start (){
            thread.start();
        }

        public void stop() {
            isStarted = false;
        }

        @Override
        public void run() {
            isStarted = true;
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                Logger.log("Call", "DisconnectingStateTimeout " + e.getMessage());

            }finally {
                // The check sits in finally, so an interrupted sleep still applies the
                // disconnected state unless stop() has cleared the flag. The transition is posted
                // to the main looper rather than run on the timer thread.
                if (isStarted){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DisconnectedState state = new DisconnectedState();
                            state.handleCall(CallManager.getInstance(), Call2.this);

                        }
                    });
                }
            }

        }
    }

    /**
     * The media controller and state machine receive this before construction finishes. state
     * stays null until setState is called.
     */
    public Call2(Context context, String callId, String name, String number, SipUserAccount account, int flags, String accountKey)
    {
        statusListeners = new ArrayList<>();
        timeTracker = new CallTimer();
        eventLog= new EventLog();
        createdAt = System.currentTimeMillis();
        this.id = callId;
        this.remoteName = name;
        this.number = number;
        this.account = account;
        this.context = context;
        this.flags = flags;
        this.accountKey = accountKey;
        this.mediaController = new CallMedia(context, this);
        this.stateMachine = new StateMachine(context, this);
    }

    public boolean hasCallFlag(int flag){
        return hasBits(this.flags, flag);
    }

    /**
     * Value 3 is ignored here; forceDisconnect writes it directly instead. The manager is notified
     * only when the value changes: starting from 0, setting 1 twice notifies once.
     */
    public void setDisplayState(int displayState){
        if (displayState == 3){
            return;
        }

        boolean isFireSyncEvent = !(this.displayState == displayState);

        this.displayState = displayState;

        if (isFireSyncEvent){
            CallManager.getInstance().notifyCallStatus(this, displayState);
        }

    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    /**
     * Creates a fresh call that shares only context, account, flags and account key. State,
     * listeners, timers and hold flags start anew through the constructor.
     */
    public Call2 copyWithIds(String callId, String remoteName, String number){
        if (LogFlags.isDebugLogging()) {
            Logger.log("Call", "copy(), callId= " + callId + ", user= " + this.account);
        }
        return new Call2(this.context, callId, remoteName, number, this.account, this.flags, this.accountKey);
    }

    /**
     * Calls with the same id are equal. getId() of the other call must be non-null, which matches
     * hashCode mapping a null id to 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Call2)) {
            return false;
        }
        Call2 other = (Call2) obj;
        return other.getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Returns 0 while the timer's start is 0. Otherwise it returns milliseconds since that start
     * on the elapsed-realtime clock, e.g. start 10000 and now 25000 gives 15000.
     */
    public long getDuration(){

        if (timeTracker.getElapsedRealtime() == 0){
            return  0;
        }

        return SystemClock.elapsedRealtime() - timeTracker.getElapsedRealtime();
    }

    public String getId() {
        return id;
    }


    public synchronized int getState() {
        return state.getId();
    }

    /**
     * Sorts by id parsed as an integer, in descending order: comparing id 5 with id 3 gives 3 - 5
     * = -2, so 5 comes first. Non-numeric ids throw NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull Call2 other) {
        return Integer.parseInt(other.getId()) - Integer.parseInt(this.id);
    }

    public String getRemoteName() {
        return remoteName;
    }


    public boolean isEstablished(){
        return  established;
    }
    public void notifyHeld() {
        if (holdListener != null) {
            holdListener.onHeld();
        }
    }

    public void notifyConnected(){
        if (connectListener != null){
            connectListener.onConnected();
        }
    }

    public void notifyFailed(){
        if (errorListener != null){
            errorListener.onFailed();
        }
    }

    public void notifyTerminated(){
        if (terminationListener != null){
            terminationListener.onTerminated();
        }
    }

    public void notifyMerged() {
        if (mergeListener != null){
            mergeListener.onMerged();
        }
    }

    public void notifyRinging() {
        if (ringListener != null){
            ringListener.onRinging();
        }
    }
    public void notifyStatusChanged(){
        for (StatusListener listener : statusListeners){
            listener.onStatusChanged();
        }
    }


    /**
     * The manager refresh runs before activatedAt is updated, so refreshCall still sees the
     * previous timestamp.
     */
    public void activate(){
        this.setActive(true);
        CallManager.getInstance().refreshCall(this);
        this.activatedAt = SystemClock.elapsedRealtime();
    }

    public boolean isActive(){
        return this.active;
    }
    public CallMedia getMediaController(){
        return this.mediaController;
    }

    /**
     * Created lazily on first access, so after any call to this getter hasPendingAction depends on
     * the action's state rather than on null.
     */
    public CallTransfer getPendingAction(){
       if (pendingAction == null){
           pendingAction = new CallTransfer(this);
       }

       return pendingAction;
    }

    public boolean hasPendingAction(){
       return pendingAction != null && pendingAction.getState() != 0;
    }

    public boolean isRemoteOnHold(){
        return this.remoteOnHold;
    }
    public boolean isLocalOnHold(){
        return this.localOnHold;
    }

    public boolean isRecording(){
        return this.recording;
    }

    public String getAccountKey(){
        return accountKey;
    }


    /**
     * The stored cause is returned only in states 8 or 1. In any other state a new DtmfKey2 built
     * from 0 is returned.
     */
    public DtmfKey2 getDisconnectCause(){
       if (state.getId() == 8 || state.getId() == 1){
           return disconnectCause;
       }

        return new DtmfKey2(0);
    }

    public void deactivate(){
        this.setActive(false);
        CallManager.getInstance().refreshCall(this);
        this.activatedAt = 0;
    }

    public int getDisplayState() {
       return displayState;
    }

    public CodecType getFingerprint() {
        return fingerprint;
    }

    /**
     * Requires the call to be established, its timer to read 0 and media not started. If a cause
     * with a first value of 0 or more is set, that value must also be 55.
     */
    public boolean isEndable() {
        if (disconnectCause != null && disconnectCause.getFirstValue() > -1){
            return isEstablished() &&  timeTracker.getTime() == 0 && !mediaStarted && disconnectCause.getFirstValue() == 55;

        }

        return isEstablished() &&  timeTracker.getTime() == 0 && !mediaStarted;
    }

    public long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }

    public DisconnectTimer disconnectTimer;
    public EventLog eventLog;


    /**
     * HoldCallCommand is queued only when the remote side is not already on hold.
     */
    @Override
    public void onStart() {
        if (!isRemoteOnHold()) {
            taskQueue.submit(new HoldCallCommand(Call2.this));
        }
    }

    @Override
    public void onStop() {
        // Queues CallRejectIdCommand only while the remote side is on hold.
        if (isRemoteOnHold()){
           taskQueue.submit(new CallRejectIdCommand(Call2.this));
        }
    }

    /**
     * The released state is applied synchronously first; the HangUpCommand is queued afterwards.
     */
    @Override
    public void onDestroy() {

        if (LogFlags.isDebugLogging()){
            Logger.log("Call", "hangup");
        }

        ReleasedState releasedState = new ReleasedState();
        releasedState.handleCall(CallManager.getInstance(), this);

        taskQueue.submit(new HangUpCommand(this));
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Writes 3 straight into the field because setDisplayState ignores 3, then notifies and
     * refreshes the manager itself.
     */
    public void forceDisconnect(){
        displayState = 3;
        CallManager callManager = CallManager.getInstance();
        callManager.notifyCallUpdated(this);
        callManager.refreshCall(this);
    }
    public CallTimer getTimeTracker() {
        return timeTracker;
    }

    public boolean isConference() {
        return state != null && state.getId() == 9;
    }

    public SipUserAccount getAccount() {
        return account;
    }

    public EventLog getEventLog() {
        return eventLog;
    }

    @Override
    public String toString() {

        return "callId=" + getId() + "; number=" + getNumber() +
                "; state=" + CallStateNames.stateName(getState());
    }

    /**
     * Synchronized together with getState. The disconnect timer is created only while the field is
     * null, so entering state 7 again does not restart it. State 8 clears the timer's flag so that
     * it does not post the disconnected state.
     */
    public synchronized void setState(CallHandler callState){
        if (this.state  != null){
            previousStateId  = this.state.getId();
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("Call", Logger.format("id=%s, prevState=%s, new-state=%s", id, previousStateId,
                    CallStateNames.stateName(callState.getId())));
        }

        this.state = callState;

        // Nothing in this class sets established back to false once a call reaches state 3 or 11.
        if (state.getId() == 3 || state.getId() == 11){
            established = true;
        }

        // The state machine sees the new state only after previousStateId and established have
        // been updated.
        stateMachine.applyState(this.state);

        if (state.getId() == 7 && disconnectTimer == null){
            disconnectTimer = new DisconnectTimer();
            disconnectTimer.start();
        }

        if (state.getId() == 8 && disconnectTimer != null){
            disconnectTimer.stop();
        }
    }


    public void setDisconnectCause(DtmfKey2 disconnectCause){
        this.disconnectCause = disconnectCause;
    }

    public void setFingerprint(CodecType codecType) {
        this.fingerprint = codecType;
    }

    public void setHoldListener(HoldListener holdListener) {
        this.holdListener = holdListener;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener= errorListener;
    }

    public void setMergeListener(MergeListener mergeListener) {
        this.mergeListener = mergeListener;
    }

    public void setRingListener(RingListener ringListener) {
       this.ringListener = ringListener;
    }

    public void addStatusListener(StatusListener listener) {
        this.statusListeners.add(listener);
    }

    /**
     * Set while a hold of this call was asked for here and the engine has not yet reported it.
     */
    public boolean holdRequested = false;

    /**
     * Set while this call waits to be swapped with the other primary call.
     */
    public boolean swapRequested = false;

    public boolean isHoldRequested() {
        return holdRequested;
    }

    public void setHoldRequested(boolean holdRequested) {
        this.holdRequested = holdRequested;
    }

    public boolean isSwapRequested() {
        return swapRequested;
    }

    public void setSwapRequested(boolean swapRequested) {
        this.swapRequested = swapRequested;
    }
}
