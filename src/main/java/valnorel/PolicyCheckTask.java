package valnorel;

import androidx.lifecycle.MutableLiveData;

/**
 * Base class for check tasks that post their result to LiveData.
 * Subclasses implement the execution and skipping logic.
 */
public abstract class PolicyCheckTask {

    /**
     * Nothing in this class reads interrupted; the owner of the task checks it.
     */
    public boolean interrupted = false;
    public boolean completed = false;

    public PrivacyPolicyRepository policy;
    public MutableLiveData<Integer> resultLiveData;

    /**
     * @param repository the policy repository to use
     * @param resultLiveData LiveData to post the result of the task
     */
    public PolicyCheckTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> resultLiveData) {
        this.policy = repository;
        this.resultLiveData = resultLiveData;
    }

    public abstract void execute();

    public abstract void skip();

    /**
     * Sets the interrupted flag to true.
     */
    public void interrupt() {
        // Only sets the flag; it does not stop a check that is already running.
        interrupted = true;
    }

    /**
     * Returns whether this task has been completed successfully.
     *
     * @return true if completed, false otherwise
     */
    public boolean isCompleted() {
        return completed;
    }
    public boolean isInterrupted() {
        return interrupted;
    }

    /**
     * Called when the task completed successfully.
     */
    public void onSuccess() {
        // Has the same effect as markCompleted; subclasses override it to persist their results.
        completed = true;
    }

    /**
     * Marks the task as completed.
     */
    public void markCompleted() {
        this.completed = true;
    }

}
