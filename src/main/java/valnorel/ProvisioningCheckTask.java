package valnorel;

import androidx.lifecycle.MutableLiveData;

/**
 * Task that checks whether the app requires provisioning based on config and account presence.
 */
public class ProvisioningCheckTask extends PolicyCheckTask {

    /**
     * @param repository the repository used for checks
     * @param resultLiveData LiveData to post the result to
     */
    public ProvisioningCheckTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> resultLiveData) {
        super(repository, resultLiveData);
    }

    /**
     * Executes the provisioning check by verifying whether provisioning is enabled
     * in the app configuration and whether any user accounts are currently present.
     * <p>
     * If provisioning is required and no accounts exist, it posts result 2.
     * Otherwise, it marks the task as completed and posts 100.
     */
    @Override
    public void execute() {
        Configuration2 config = ConfigStore.getConfiguration();
        boolean provisionEnabled = config.getBoolean(1606);
        // Provisioning applies only when config flag 1606 is set and no accounts exist; even one
        // account skips it.
        if(provisionEnabled && AccountInfoManager.getInstance().getAccounts().size() == 0) {
            resultLiveData.setValue(2);
            return;
        }
        // Completion is marked before the value is posted, so observers of 100 already see the
        // task completed.
        markCompleted();
        resultLiveData.setValue(100);
    }

    /**
     * Posts result 2 without running the check.
     */
    @Override
    public void skip() {
        resultLiveData.setValue(2);
    }
}
