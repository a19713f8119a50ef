package valnorel;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton; the static field is public, so any code can replace or clear it.
 */
public class CallManager {
    public static CallManager instance;
    
    /**
     * Returns existing instance or null.
     */
    public static CallManager getExistingInstance() {
        return instance;
    }
    
    /**
     * Retrieve the call manager instance, creating it if needed.
     */
    public static CallManager getInstance() {
        // Lazy creation without synchronization, so two threads calling this first at the same
        // time can each build their own manager.
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * Holds the call list model, keyed by call id.
     */
    public final Map<String, Call2> calls = new ConcurrentHashMap<>();

    /**
     * Holds call listeners, keyed by call id.
     */
    public final Map<String, List<CallStateListener>> callListeners = new HashMap<>();
    
    /**
     * Handles calls after disconnect.
     */
    public final Handler handler = new CallHandler();
    
    /**
     * Listener notified of state and detail changes of a single call.
     */
    public interface CallStateListener {
        void onCallStateChanged(int state);
        void onCallDetailsChanged(Call2 call);
    }
    
    /**
     * Listens for call update/addition/removal events
     */
    public interface CallManagerListener {
        void onCallUpdated(Call2 call);
        void onCallAdded(Call2 call);
        void onCallDisconnected(Call2 call);
        void onManagerChanged(CallManager callManager);
    }
    
    /** The call manager listeners. */
    public final Set<CallManagerListener> managerListeners = ConcurrentSets.newConcurrentSet();
    
    public void addManagerListener(CallManagerListener callManagerListener) {
        managerListeners.add(callManagerListener);
        // The new listener is told about the current manager straight away, so it can sync without
        // waiting for the next change.
        callManagerListener.onManagerChanged(this);
    }
    
    public void removeManagerListener(CallManagerListener callManagerListener) {
        if (callManagerListener != null) {
            managerListeners.remove(callManagerListener);
        }
    }
    
    public void addCall(Call2 call)  {
        calls.put(call.getId(), call);
    }
    
    /** Removes a call from the set. */
    public void removeCall(Call2 call) {
        // A removed call must also leave the pending set, or a later flush would push an
        // already-removed call into the idle state.
        if (pendingDisconnects.contains(call)) {
            pendingDisconnects.remove(call);
        }
        calls.remove(call.getId());
    }
    
    /**
     * Retrieve a call by id.
     */
    public Call2 getCallById(String callId) { 
        return calls.get(callId); 
    }
    
    /** The calls which we need to put in disconnected before removing. */
    public final Set<Call2> pendingDisconnects = ConcurrentSets.newConcurrentSet();
    
    /**
     * Finds the oldest {@link Call2} with the given state.
     */
    public Call2 findFirstCallByState(int state) {
        return findCallByStateAt(state, 0);
    }
    
    /**
     * Finds an incoming call.
     */
    public Call2 findIncomingCall() {
        Call2 retval = null;
        for (Call2 cur : calls.values()) {
            // Checks the display state, not the call state, so it can match calls that
            // findFirstCallByState(3) would not.
            if (cur.getDisplayState() == 3) {
                retval = cur;
                break;
            }
        }
        return retval;
    }
    
    /**
     * Finds a {@link Call2} based on its state and its position out of all
     * the calls with the requested state, ordered by creation time. If there
     * is no call found, null will be returned.
     * @param state The state of the call.
     * @param index The position of the call in a list of all possible calls
     *              with the same state.
     * @return The call found or null if there is no call found.
     */
    public Call2 findCallByStateAt(int state,
            int index) {
        Call2 retval = null;
        int position = 0;
        
        // Copies the live map into a list first, so sorting by creation time does not touch the
        // shared map and a stable order is kept while scanning.
        List<Call2> calls = new ArrayList<>(this.calls.values());
        Collections.sort(calls, new CallStartTimeComparator());
        
        for (Call2 cur : calls) {
            if (cur.getState() == state) {
                // The index counts only calls in the requested state: index 1 with connected calls
                // created at t=5, t=9, t=12 returns the t=9 call.
                if(position >= index) {
                    retval = cur;
                    break;
                }
                ++position;
            }
        }
        
        return retval;
    }
    
    /**
     * Tests if there are multiple calls.
     */
    public boolean hasMultipleCalls() {
        // Counts every tracked call, whatever its state, including ones waiting to be
        // disconnected.
        return (calls.size() >= 2);
    }
    
    /**
     * Retrieves the current foreground call.
     */
    public Call2 getForegroundCall()
    {
        return findFirstCallByState(2);
    }
    
    /**
     * Gets the current (foreground) call.
     */
    public Call2 getCurrentCall() {
        Call2 retval = getForegroundCall();
        
        // If there is no active foreground call, try and find an audible call.
        if (retval == null) {
            retval = findAudibleCall();
        }
        
        // If there is no audible call, find any connected call.
        if (retval == null) {
            retval = getConnectedCall();
        }
        
        return retval;
    }
    
    /**
     * Gets the primary call to present to the UI.
     */
    public Call2 getPrimaryCall() {
        Call2 retval = getForegroundCall();
        
        // find an audible call
        if (retval == null) {
            retval = findAudibleCall();
        }
        
        // Try and find any ringing call.
        if (retval == null) {
            retval = getRingingCall();
        }
        
        // No ringing calls, just pick any connected call.
        if (retval == null) {
            retval = getConnectedCall();
        }
        
        return retval;
    }
    
    /**
     * Returns the current ringing call.  If there is none, null will be returned.
     */
    public Call2 getRingingCall()
    {
        return findFirstCallByState(9);
    }
    
    /**
     * Returns the connected call.  If no call is connected, null will be returned.
     */
    public Call2 getConnectedCall()
    {
        return findFirstCallByState(6);
    }
    
    /**
     * Finds a connected call that is on local hold but not on remote hold.
     */
    public Call2 findAudibleCall() {
        Call2 retval = null;
        
        // Iterates the unsorted map, so when several calls match, which one is returned is not
        // fixed by creation time.
        for (Call2 cur : calls.values()) {
            // Matching is on the local-hold flag, even though the method is named for audible
            // calls.
            if (cur.getState() == 6 && 
                    cur.isLocalOnHold() &&
                    !cur.isRemoteOnHold())
            {
                retval = cur;
                break;
            }
        }
        
        return retval;
    }
                    
    
    /**
     * Retrieves the first holding call.
     */
    public Call2 getHoldingCall()
    {
        return findFirstCallByState(8);
    }
        
    /**
     * Returns the first incoming or waiting call.  If none are
     * found, null will be returned.
     */
    public Call2 getIncomingOrWaitingCall()
    {
        Call2 retval = findFirstCallByState(5);
        if (retval == null) {
            retval = findFirstCallByState(10);
        }
        return retval;
    }
    
    /**
     * Returns the first incoming call.  If none are
     * found, null will be returned.
     */
    public Call2 getIncomingCall()
    {
        return findFirstCallByState(5);
    }
    
    /**
     * Returns the first outgoing call.  If none are
     * found, null will be returned.
     */
    public Call2 getOutgoingCall()
    {
        Call2 retval = findFirstCallByState(3);
        if (retval == null) {
            retval = findFirstCallByState(4);
        }
        return retval;
    }
    
    /**
     * Returns the disconnecting call.  If none are found, null will be returned.
     */
    public Call2 getDisconnectingCall()
    {
        return findFirstCallByState(7);
    }
    
    /**
     * Returns the second connected call.
     */
    public Call2 getSecondConnectedCall() {
        return findCallByStateAt(6, 1);
    }
    
    /**
     * Finds the first call that is deemed to be the "preferred" call.
     * This is the Incoming/Waiting or Foreground call, in that order.
     */
    public Call2 getPreferredCall() {
        Call2 retval = getIncomingOrWaitingCall();
        
        if (retval == null) {
            retval = getForegroundCall();
        }
        
        return retval;
    }
    
    /**
     * Flush the list of pending disconnects and transition to idle.
     */
    public void flushPendingDisconnects() {
        // Each call is taken out of the set before entering idle, so a removeCall made during the
        // idle transition finds nothing left to remove.
        Iterator<Call2> iter = pendingDisconnects.iterator();
        while (iter.hasNext()) {
            Call2 call = iter.next();
            iter.remove();
            new IdleState().handleCall(this, call);
        }
    }
    
    /**
     * Return the "best" call currently in the call list.
     */
    public Call2 getBestCall() {
        // Order of preference: outgoing, incoming, incoming or waiting, ringing, current,
        // disconnecting, then holding; the first non-null one wins.
        Call2 retval = getOutgoingCall();
        
        if (retval == null) {
            retval = getIncomingCall();
        }
        
        if (retval == null) {
            retval = getIncomingOrWaitingCall();
        }
        
        if (retval == null) {
            retval = getRingingCall();
        }
        
        if (retval == null) {
            retval = getCurrentCall();
        }
        
        if (retval == null) {
            retval = getDisconnectingCall();
        }
        
        if (retval == null) {
            retval = getHoldingCall();
        }
        
        return retval;
    }
    
    /**
     * Tests if the best call exists and is neither disconnecting nor held.
     */
    public boolean hasLiveCall()
    {
        Call2 call = getBestCall();
        
        if (call == null) {
            return false;
        }
        
        // Compared by reference: the best call only counts as disconnecting or held when it is the
        // very object those lookups return.
        if (call == getDisconnectingCall()) {
            return false;
        }
        
        if (call == getHoldingCall()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns all the calls currently active.
     */
    public Collection<Call2> getAllCalls() {
        Collection<Call2> retval = new ArrayList<>();
        
        for (Call2 cur : calls.values()) {
            retval.add(cur);
        }
        
        return retval;
    }
    
    /**
     * Returns the established (connected) calls.
     */
    public Collection<Call2> getConnectedCalls() {
        Collection<Call2> retval = new ArrayList<>();
        
        for (Call2 cur : calls.values()) {
            if (cur.getState() == 6) {
                retval.add(cur);
            }
        }
        
        return retval;
    }

    public Collection<Call2> getCallsForAccount(ProtocolType protocolType) {
        Collection<Call2> retval = new ArrayList<>();

        for (Call2 cur : calls.values()) {
            ProtocolType currentProtocolType = cur.getAccount().getAccountInfo().getType();
            if (cur.getState() == 6 && currentProtocolType.equals(protocolType)) {
                retval.add(cur);
            }
        }

        return retval;
    }

    public boolean hasNoCallsForAccount(ProtocolType protocolType){
        return getCallsForAccount(protocolType).size() == 0;
    }

    public boolean hasSingleCallForAccount(ProtocolType protocolType){
        return getCallsForAccount(protocolType).size() == 1;
    }
    
    /**
     * Hangs up the foreground call.
     */
    public void hangUpForeground() {
        Call2 call = getForegroundCall();
        if (call != null) {
            Call2.resolveTarget(call).onStart();
        }
    }
    
    /**
     * Disconnects all the calls.
     */
    public void tearDown() {
        // Drops any delayed disconnects first, so the handler will not idle a call a second time
        // after the teardown.
        handler.removeMessages(1);
        // The pending-disconnect set is not cleared here; entries stay until removeCall or a
        // flush.
        for (Call2 call : calls.values()) {
            new IdleState().handleCall(this, call);
        }
    }
    
    /**
     * Schedules the call to be disconnected.
     */
    public void scheduleDisconnect(Call2 call) {
        Message msg = handler.obtainMessage(1, call);
        // The message goes out before the call joins the pending set; a flush during the delay
        // idles the call early, and the message still fires later.
        handler.sendMessageDelayed(msg, getRingDelay(call));
        pendingDisconnects.add(call);
    }
    
    /**
     * Gets the delay in milliseconds before a disconnected call is removed.
     */
    public final int getRingDelay(Call2 call) {
        // 200 ms without a disconnect cause, 2 seconds for causes 1-4,
        // 5 seconds otherwise.
        int retval = 200;
        
        if (call != null) {
            DtmfKey2 cause = call.getDisconnectCause();
            if (cause == null) {
                return retval;
            }
            
            switch (cause.getCode()) {
                default:
                    retval = 5000;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    retval = 2000;
                    break;
            }
        }
        
        return retval;
    }
    
    /**
     * Notifies the call's listeners of a status change.
     */
    public void notifyCallStatus(Call2 call,
            int status) 
    {
        List<CallStateListener> listeners = callListeners.get(call.getId());
        
        if (listeners != null)
        {
            for (CallStateListener cur : listeners) {
                cur.onCallStateChanged(status);
            }
        }
    }

     /**
     * Notifies the listener that the call details have changed
     */
    public void notifyListenersOfCall(Call2 call) {
        List<CallStateListener> listeners = callListeners.get(call.getId());

        if (listeners != null) {
            for (CallStateListener cur : listeners) {
                cur.onCallDetailsChanged(call);
            }
        }
    }

    public void notifyCallAdded(Call2 call) {
        for (CallManagerListener manListener : managerListeners) {
            manListener.onCallAdded(call);
        }
    }

    public void notifyCallUpdated(Call2 call) {
        for (CallManagerListener manListener : managerListeners) {
            manListener.onCallUpdated(call);
        }
    }

    public void notifyCallDisconnected(Call2 call) {
        for (CallManagerListener manListener : managerListeners) {
            manListener.onCallDisconnected(call);
        }
    }

    public void notifyManagerChanged() {
        for(CallManagerListener manListener : managerListeners) {
            manListener.onManagerChanged(this);
        }
    }
    
    /**
     * Dumps the call list.
     */
    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder();
        
        for (Call2 cur : calls.values()) {
            retval.append(cur.toString());
            retval.append("\n");
        }
        
        return retval.toString();
    }
    
    /**
     * Handler that moves scheduled calls to the idle state.
     */
    public static class CallHandler extends Handler {
        public CallHandler() {
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Relies on the singleton still existing when the delayed message runs, since
                    // the instance passed in may be null.
                    new IdleState().handleCall(
                            CallManager.getExistingInstance(),
                        (Call2)msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * Removes a state listener of the call with the given id.
     */
    public void removeCallListener(String id,
            CallStateListener listener) {
        List<CallStateListener> listeners = callListeners.get(id);
        
        if (listeners != null)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Adds a state listener for the call with the given id.
     */
    public void addCallListener(String id,
            CallStateListener listener) {
        List<CallStateListener> listeners = callListeners.get(id);
        
        if (listeners == null)
        {
            listeners = new CopyOnWriteArrayList<>();
            callListeners.put(id, listeners);
        }
        
        listeners.add(listener);
    }

    public void refreshCall(Call2 call) {
        notifyListenersOfCall(call);
        notifyManagerChanged();
    }

    /** The observers used to notify of call events. */
    public final Set<CallTransfer.TransferCallback> observers = ConcurrentSets.newConcurrentSet();
    
    /**
     * Notifies observers of a specific event.
     */
    public void notifyObserversCall(Call2 call) {  
        for (CallTransfer.TransferCallback cur : observers) {
            cur.onTransferRequest(call);
        }
    }
    
    /**
     * Adds an observer to the call manager. 
     */
    public void addObserver(CallTransfer.TransferCallback callback) {
        observers.add(callback);
    }
    
    /**
     * Removes an observer from the call manager. 
     */
    public void removeObserver(CallTransfer.TransferCallback callback) {
        if (callback != null) {
            observers.remove(callback);
        }
    }
    
    /**
     * Orders calls by their creation time.
     */
    public static class CallStartTimeComparator implements Comparator<Call2> {
        @Override
        public int compare(Call2 o1, Call2 o2) {
            long time1 = o1.getCreatedAt();
            long time2 = o2.getCreatedAt();
            
            return Long.compare(time1, time2);
        }        
    }
}
