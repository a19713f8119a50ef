/*
 * Groups up to three calls into one conference, with each call action queued as a command on a
 * CommandPoster. The conference id is fetched once at construction by a CallInfoCommand run on a
 * synchronous executor. start moves every member into ConferenceState, queues a swap for it, then
 * queues the answer command. stop queues a hold and then a merge per member. PresenterCallback
 * events toggle holding, and onDestroy tears everything down, hangs up the members and notifies
 * the listener.
 */
package valnorel;

import java.util.Collection;

public class Conference implements PresenterCallback {
    public final Collection<Call2> members;
    public final CommandExecutor taskQueue;
    public final ConferenceId conferenceId;
    public final ConferenceListener listener;
    public Call2 primaryCall;
    public boolean holding;
    public boolean isStarted = false;

    public Conference(Collection<Call2> members, ConferenceListener listener) {
        this.members = members;
        this.listener = listener;
        this.taskQueue = new CommandPoster();

        // The id is read right after submit, so the command must have finished by the time submit
        // returns.
        SynchronousCommandExecutor syncExecutor = new SynchronousCommandExecutor();
        CallInfoCommand callInfoCommand = new CallInfoCommand();
        syncExecutor.submit(callInfoCommand);
        this.conferenceId = callInfoCommand.getCallInfo();
    }

    public synchronized void setPrimaryCall(Call2 call) {
        this.primaryCall = call;
    }

    /**
     * Null and already-present calls are ignored; a new call gets the same stop, swap and
     * ConferenceState steps that start applies to each member before it is added.
     */
    public void addCall(Call2 call) {
        if (call == null) {
            return;
        }
        if (members.contains(call)) {
            return;
        }
        call.onStop();
        taskQueue.submit(new SwapCallCommand(this, call));
        new ConferenceState().handleCall(CallManager.getInstance(), call);
        members.add(call);
    }

    public void removeCall(Call2 call) {
        if (call == null) {
            return;
        }
        if (!members.contains(call)) {
            return;
        }
        // The merge command is queued before the call leaves members.
        taskQueue.submit(new MergeCallCommand(this, call));
        members.remove(call);
    }

    public void destroy() {
        // stop runs only after start has set isStarted, so its hold and merge commands are queued
        // ahead of the decline.
        if (isStarted) {
            stop();
        }
        taskQueue.submit(new DeclineCallCommand(this));
    }

    @Override
    public void onStart() {
        taskQueue.submit(new ReleaseCallIdCommand(this));
        this.holding = true;
    }

    @Override
    public void onStop() {
        taskQueue.submit(new CallRecoverIdCommand(this));
        this.holding = false;
    }

    @Override
    public void onDestroy() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Conference", "hangup");
        }
        destroy();
        // Neither destroy nor stop removes members, so every member still present gets a hang-up
        // command.
        for (Call2 call : members) {
            taskQueue.submit(new HangUpCommand(call));
        }
        listener.onConferenceEvent(this);
        this.holding = false;
    }

    public boolean isHolding() {
        return holding;
    }

    public Collection<Call2> getMembers() {
        return members;
    }

    public String getConferenceId() {
        return conferenceId.getId();
    }

    public synchronized Call2 getPrimaryCall() {
        return primaryCall;
    }

    public boolean hasRoom() {
        // Room remains while fewer than three members are present: two gives true, three gives
        // false, and a null collection gives false.
        return members != null && members.size() < 3;
    }

    public void start() {
        for (Call2 call : members) {
            call.onStop();
            taskQueue.submit(new SwapCallCommand(this, call));
            new ConferenceState().handleCall(CallManager.getInstance(), call);
        }

        // Queued after every member's swap command, so the queue runs it last.
        taskQueue.submit(new CallAnswerIdCommand(this));

        isStarted = true;
    }

    public void stop() {
        taskQueue.submit(new CallHoldIdCommand(this));
        for (Call2 call : members) {
            taskQueue.submit(new MergeCallCommand(this, call));
        }
        isStarted = false;
    }

    @Override
    public String toString() {
        return "Conference { " +
                "conferenceId=" + conferenceId + ";size=" + members.size() + "; }";
    }

    public interface ConferenceListener {
        void onConferenceEvent(Conference conference);
    }
}
