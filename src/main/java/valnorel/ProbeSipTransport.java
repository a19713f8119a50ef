/*
 * Holds the credentials for one probe registered with ContactServices and turns its callbacks into
 * queued events for a listener. Each callback drops calls whose probe id differs from the current
 * one, enqueues an event and, unless paused, runs the head of the queue. resume drains everything
 * queued while paused. Success and failure events end the probe by removing it from
 * ContactServices, and restart swaps in a new probe id so late callbacks for the old one are
 * ignored.
 */
package valnorel;

import java.util.LinkedList;
import java.util.Queue;

public final class ProbeSipTransport {

    public String domain;
    public String proxy;
    public String username;
    public String authenticationUsername;
    public String password;
    public ProbeListener listener;

    /**
     * Set by start from registerProbe and 0 until then; finish and isOtherProbe both use whatever
     * value is current.
     */
    public long probeId;

    public final Queue<ProbeEvent> pendingEvents = new LinkedList<>();

    /**
     * When pausable is false, pause calls are ignored and events keep being delivered as they
     * arrive.
     */
    public boolean pausable = true;
    public boolean isPaused = false;

    public ProbeSipTransport(String domain, String proxy, String username, String authenticationUsername, String password, ProbeListener listener) {
        this.domain = domain;
        this.proxy = proxy;
        this.username = username;
        this.authenticationUsername = authenticationUsername;
        this.password = password;
        this.listener = listener;
    }

    // true when the given id does not belong to the running probe
    public final boolean isOtherProbe(long probeId) {
        return this.probeId != probeId;
    }

    public void setPausable(boolean pausable) {
        this.pausable = pausable;
    }

    public synchronized void pause() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", "pause");
        }

        if (!pausable) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ProbeSipTransport", "pause is ignored");
            }

            return;
        }

        isPaused = true;
    }

    /**
     * Delivers every queued event in arrival order on the calling thread while holding the lock.
     * For example, if two state callbacks and then a success arrive while paused, resume calls
     * onState twice, then onSuccess, then finish.
     */
    public synchronized void resume() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", "resume");
        }

        isPaused = false;

        ProbeEvent pendingEvent;

        do {
            pendingEvent = pendingEvents.poll();

            if (pendingEvent != null) {
                pendingEvent.execute();
            }
        } while (pendingEvent != null);
    }

    /**
     * A RegistrationException from registerProbe is replaced by a ProbeException that does not
     * carry it as cause.
     */
    public void start() throws ProbeException {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", "start");
        }

        try {
            probeId = ContactServices.getInstance().registerProbe(this);
        } catch (RegistrationException e) {
            throw new ProbeException();
        }
    }

    /**
     * The order of steps matters. finish removes the old probe id, and clearing the queue drops
     * events the old probe left undelivered. start then registers anew and stores the new id, so
     * callbacks for the old id fail the isOtherProbe check. If start throws, the old probe is
     * already removed.
     */
    public synchronized void restart() throws ProbeException {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", "restart");
        }

        isPaused = false;

        finish();

        pendingEvents.clear();

        start();
    }

    public String getDomain() {
        return domain;
    }

    public String getProxy() {
        return proxy;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthenticationUsername() {
        return authenticationUsername;
    }

    public String getPassword() {
        return password;
    }

    public synchronized void onProbeState(long probeId, ProbeType newState) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeState probeId=%d newState=%s", probeId, newState));
        }

        if (isOtherProbe(probeId)) {
            return;
        }

        pendingEvents.offer(new ProbeStateEvent(newState));

        runNextEvent();
    }

    public synchronized void onProbeSuccess(long probeId, TransportType transportType) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeSuccess probeId=%d transportType=%s", probeId, transportType));
        }

        if (isOtherProbe(probeId)) {
            return;
        }

        pendingEvents.offer(new ProbeSuccessEvent(transportType));

        runNextEvent();
    }

    /**
     * All callbacks are synchronized, so they touch the queue only while holding the lock.
     */
    public synchronized void onProbeFailed(long probeId, ResultMessage q931Message) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeFailed probeId=%d q931Message=%s", probeId, q931Message));
        }

        if (isOtherProbe(probeId)) {
            return;
        }

        pendingEvents.offer(new ProbeFailedEvent(q931Message));

        runNextEvent();
    }

    public synchronized void onProbeError(long probeId, ProbeType currentState, ResultMessage q931Message) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProbeSipTransport", Logger.format("onProbeError probeId=%d currentState=%s q931Message=%s", probeId, currentState, q931Message));
        }

        if (isOtherProbe(probeId)) {
            return;
        }

        pendingEvents.offer(new ProbeErrorEvent(currentState, q931Message));

        runNextEvent();
    }

    public final void finish() {
        ContactServices.getInstance().removeProbe(probeId);
    }

    /**
     * Runs at most one event per callback, and it is the head of the queue, not necessarily the
     * event just added. While paused nothing runs, and events build up for resume.
     */
    public final void runNextEvent() {
        if (isPaused) {
            return;
        }

        ProbeEvent pendingEvent = pendingEvents.poll();
        if (pendingEvent != null) {
            pendingEvent.execute();
        }
    }

    public interface ProbeListener {
        void onState(ProbeType state);
        void onStateError(ProbeType state, ResultMessage q931Message);
        void onSuccess(TransportType transportType);
        void onFailed(ResultMessage q931Message);
    }

    /**
     * Text fields start as empty strings, so unset ones reach the transport as empty strings
     * rather than null. The listener may stay null; events then deliver nothing, but success and
     * failure still finish the probe.
     */
    public static class ProbeBuilder {

        public String domain = "";
        public String proxy = "";
        public String username = "";
        public String authenticationUsername = "";
        public String password = "";
        public ProbeListener listener;

        public ProbeBuilder setListener(ProbeListener listener) {
            this.listener = listener;
            return this;
        }

        public ProbeBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public ProbeBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public ProbeBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public ProbeBuilder setAuthenticationUsername(String authenticationUsername) {
            this.authenticationUsername = authenticationUsername;
            return this;
        }

        public ProbeBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public ProbeSipTransport build() {
            return new ProbeSipTransport(domain, proxy, username, authenticationUsername, password, listener);
        }
    }

    /**
     * An inner, non-static class, so it is created through a transport instance, as start does.
     */
    public class ProbeException extends Exception {
    }

    public interface ProbeEvent {
        void execute();
    }

    /**
     * The events are inner classes, so they read the transport's listener when they execute, not
     * when they are queued.
     */
    public class ProbeStateEvent implements ProbeEvent {

        public final ProbeType state;

        public ProbeStateEvent(ProbeType state) {
            this.state = state;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onState(state);
            }
        }
    }

    public class ProbeErrorEvent implements ProbeEvent {

        public final ProbeType state;
        public final ResultMessage q931Message;

        public ProbeErrorEvent(ProbeType state, ResultMessage q931Message) {
            this.state = state;
            this.q931Message = q931Message;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onStateError(state, q931Message);
            }
        }
    }

    public class ProbeSuccessEvent implements ProbeEvent {

        public final TransportType transportType;

        public ProbeSuccessEvent(TransportType transportType) {
            this.transportType = transportType;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onSuccess(transportType);
            }

            // Success is terminal: after the listener is told, the probe is removed from
            // ContactServices.
            finish();
        }
    }

    public class ProbeFailedEvent implements ProbeEvent {

        public final ResultMessage q931Message;

        public ProbeFailedEvent(ResultMessage q931Message) {
            this.q931Message = q931Message;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onFailed(q931Message);
            }

            // Like success, failure removes the probe; state and error events do not.
            finish();
        }
    }
}
