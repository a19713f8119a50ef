package valnorel;

import androidx.lifecycle.MutableLiveData;

/**
 * PolicyUpdateTask is responsible for observing updates in the privacy policy
 * and determining whether the user should be shown the policy based on version and ever-shown status.
 *
 * This task checks if the policy version has changed or if the policy was never shown to
 * the user before, and triggers the appropriate event.
 */
public class PolicyUpdateTask extends PolicyCheckTask {

    /**
     * Static, so it is shared by all instances and survives across tasks.
     */
    public static float lastVersion;

    public PrivacyPolicyInfo policyInfo;
    public boolean changed = false;

    /**
     * Constructs a PolicyUpdateTask.
     *
     * @param repository The privacy policy repository to access policy info.
     * @param resultLiveData The LiveData object to post the result of the policy check.
     */
    public PolicyUpdateTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> resultLiveData) {
        super(repository, resultLiveData);
    }

    @Override
    public void execute() {

        // A rerun after an unsaved change posts 3 at once, and the observer may then post again.
        if(changed) {
            resultLiveData.setValue(3);
        }

        PrivacyPolicyInfo oldPolicyInfo = policy.getStoredPolicy();
        // observeForever is never removed, so every later emission calls onPolicyUpdate again on
        // this task.
        policy.getNewestPolicyLive().observeForever( policyInfoSrv -> {onPolicyUpdate(oldPolicyInfo, policyInfoSrv);});
    }

    @Override
    public void skip() {
        resultLiveData.setValue(3);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Without a received policy, the record is rebuilt from the static lastVersion and marked
        // as shown.
        if(policyInfo == null) {
            createPolicyInfo();
        }
        policy.updatePolicy(policyInfo);
        // Cleared after saving, so the next execute does not post 3 early.
        changed = false;
    }

    public final void createPolicyInfo() {
        policyInfo = new PrivacyPolicyInfo();
        policyInfo.setEverShown(true);
        policyInfo.setVersion(lastVersion);
    }

    /**
     * Compares the old and new privacy policies and triggers an event
     * if the version has changed or the policy was never displayed to the user.
     *
     * @param oldPolicyInfo The previously stored policy.
     * @param newPolicyInfo The newest policy info.
     */
    private void onPolicyUpdate(PrivacyPolicyInfo oldPolicyInfo, PrivacyPolicyInfo newPolicyInfo) {

        // Example: stored 1.0, newest 1.1 counts as changed; a lower newest version never does.
        if(newPolicyInfo.getVersion() > oldPolicyInfo.getVersion()) {
            changed = true;
        }
        // A policy that has never been shown counts as changed even when the version is the same.
        if(!oldPolicyInfo.isEverShown()) {
            newPolicyInfo.setEverShown(true);
            changed = true;
        }

        if(changed) {
            resultLiveData.setValue(3);
        } else {
            this.markCompleted();
            resultLiveData.setValue(100);
        }

        // Stored for onSuccess to save.
        policyInfo = newPolicyInfo;
        lastVersion = newPolicyInfo.getVersion();

    }
}
