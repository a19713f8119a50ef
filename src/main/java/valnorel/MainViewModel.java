/*
 * Runs an ordered chain of policy check tasks for the main screen. The constructor injects
 * dependencies through a fresh child scope, listens to its own result LiveData and builds the task
 * list from configuration flags. Each task shares that LiveData, and a posted 100 or an onSuccess
 * call moves on to the first task not yet completed. When none remain, the result becomes 1.
 */
package valnorel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MainViewModel extends AndroidViewModel implements Observer<Integer> {

  @Inject public Configuration2 configuration;

  @Inject public PrivacyPolicyRepository privacyPolicyRepository;

  @Inject public LoginViewModelFactory loginViewModelFactory;


  /**
   * Order in this list is run order, since runNextTask scans from the front.
   */
  public List<PolicyCheckTask> tasks = new ArrayList<>();
  public MutableLiveData<Integer> resultLiveData = new MutableLiveData<>();
  public PolicyCheckTask currentTask;

  public MainViewModel(@NonNull Application application) {
    super(application);

    // Injection must happen before createTasks, which reads the injected fields; the application
    // must be a ValnorelApp.
    injectApp((ValnorelApp) application);

    getResult().observeForever(this);

    createTasks();
  }

  public LiveData<Integer> getResult() {
    return resultLiveData;
  }

  public void startNextTask() {
    runNextTask();
  }

  public void pauseTask() {
    if (currentTask == null) {
      return;
    }

    currentTask.interrupt();
  }

  public void cancelTask() {
    // Skipping applies only to a task that was interrupted and hasn't finished; a running or
    // completed task is left alone.
    if (currentTask != null && !currentTask.isCompleted() && currentTask.isInterrupted()) {
      currentTask.skip();
    }
  }

  public void onSuccess() {
    if (currentTask == null) {
      return;
    }
    currentTask.onSuccess();
    runNextTask();
  }

  @Override
  public void onChanged(@Nullable Integer integer) {
    if (integer == null) {
      return;
    }

    // Other values, including the 1 set when all tasks finish, are ignored, so that write does not
    // re-enter runNextTask.
    if (integer.intValue() == 100) {
      runNextTask();
    }
  }

  public final void createTasks() {
    // The login task is added first on every call; each later task is added only when its flag is
    // true.
    tasks.add(loginViewModelFactory.createLoginViewModel(privacyPolicyRepository, resultLiveData));

    if (configuration.getBoolean(1605)) {
      tasks.add(new PolicyUpdateTask(privacyPolicyRepository, resultLiveData));
    }

    if (configuration.getBoolean(1607)) {
      tasks.add(new FlagCheckTask(privacyPolicyRepository, resultLiveData));
    }

    if (configuration.getBoolean(1601)) {
      tasks.add(new VersionChangeTask(privacyPolicyRepository, resultLiveData));
    }

    if (configuration.getBoolean(1606)) {
      tasks.add(new ProvisioningCheckTask(privacyPolicyRepository, resultLiveData));
    }
  }

  public final void runNextTask() {
    for (PolicyCheckTask task : tasks) {
      if (!task.isCompleted()) {
        currentTask = task;
        task.execute();
        return;
      }
    }

    resultLiveData.setValue(1);
  }

  public final void injectApp(ValnorelApp app) {
    app
        .getAppComponent()
        .newSubcomponent(new LoginModule())
        .inject2(this);
  }
}
