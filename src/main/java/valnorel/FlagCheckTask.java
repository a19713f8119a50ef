package valnorel;

import androidx.lifecycle.MutableLiveData;

/**
 * Task that checks a static application flag.
 */
public class FlagCheckTask extends PolicyCheckTask {

    /**
     * @param repository the repository with app flags
     * @param resultLiveData LiveData to post the result to
     */
    public FlagCheckTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> resultLiveData) {
        super(repository, resultLiveData);
    }

    /**
     * If the flag is set, posts result 5; otherwise marks the task completed and posts 100.
     */
    @Override
    public void execute() {
        if(SubscriptionAdLauncher.isActive()) {
            // The task stays incomplete, so a later run checks the flag again.
            resultLiveData.setValue(5);
        } else {
            this.markCompleted();
            resultLiveData.setValue(100);
        }
    }

    /**
     * Posts result 5 without running the check.
     */
    @Override
    public void skip() {
        resultLiveData.setValue(5);
    }
}
