package valnorel;

import androidx.lifecycle.MutableLiveData;

/**
 * Task that checks whether the app version has changed since the last run.
 */
public class VersionChangeTask extends PolicyCheckTask {

    /**
     * @param repository source of policy and version information
     * @param resultLiveData LiveData to post the result to
     */
    public VersionChangeTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> resultLiveData) {
        super(repository, resultLiveData);
    }

    public final boolean hasVersionChanged(PrivacyPolicyRepository repository) {
        // A fresh install has last code 0, so any positive current code counts as a change.
        return repository.getLastVersionCode() != repository.getCurrentVersionCode();
    }

    public final boolean shouldShowPolicy(PrivacyPolicyRepository repository) {
        // All three must hold: the version changed, config flag 1601 is set, and isUpgradeInstall
        // is false.
        return hasVersionChanged(repository) && ConfigStore.getConfiguration().getBoolean(1601) && !repository.isUpgradeInstall();
    }
    /**
     * Executes the version checking process.
     * Posts result 4 when the check applies, otherwise marks the task completed and posts 100.
     */
    @Override
    public void execute() {
        if (shouldShowPolicy(policy)) {
            // The task stays incomplete here; completion and saving the version happen in
            // onSuccess.
            resultLiveData.setValue(4);
            return;
        }

        this.markCompleted();
        resultLiveData.setValue(100);
    }

    /**
     * Posts result 4 without running the check.
     */
    @Override
    public void skip() {
        resultLiveData.setValue(4);
    }

    /**
     * Updates the policy repository with the new version code upon success.
     */
    @Override
    public void onSuccess() {
        super.onSuccess();
        // Saving the current code makes hasVersionChanged false on the next run.
        policy.saveLastVersionCode(policy.getCurrentVersionCode());
    }

}
