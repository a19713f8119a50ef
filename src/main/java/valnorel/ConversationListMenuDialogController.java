/*
 * Menu dialog for one conversation thread with two rows: delete this thread, or delete every
 * thread. Either choice runs ConversationThreads.deleteThreads with the stored callback and then
 * removes the dialog fragment by its tag. The generic button panel is hidden, so the two rows are
 * the only actions.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.zoiperbeta.app.R;

public class ConversationListMenuDialogController extends BaseDialog2 implements View.OnClickListener {
  public long threadId;
  public MessagesContract.ThreadActionCallback deleteListener;

  public ConversationListMenuDialogController(String title, long threadId,
      MessagesContract.ThreadActionCallback deleteListener) {
    this.threadId = threadId;
    this.deleteListener = deleteListener;
    this.setLayoutRes(R.layout.conversation_list_dialog_menu);
    FRAGMENT_TAG = "ConversationListMenuDialogFragment";
    this.getConfig().setTitle(title);
  }

  @Override
  public void onViewCreated(View contentView) {
    contentView.findViewById(R.id.delete_single_thread).setOnClickListener(this);
    contentView.findViewById(R.id.delete_all_threads).setOnClickListener(this);

    contentView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    Context context = v.getContext();
    AppCompatActivity appCompatActivity = ActivityUtils.findAppCompatActivity(context);
    // Without an AppCompatActivity there is neither an activity for the delete nor a fragment
    // manager, so the click is ignored and the menu stays open.
    if (appCompatActivity == null) {
      return;
    }

    switch (v.getId()) {
      case R.id.delete_single_thread: {
        ConversationThreads.deleteThreads(threadId, this.deleteListener, appCompatActivity);
        break;
      }
      case R.id.delete_all_threads: {
        // -1 stands for all threads
        ConversationThreads.deleteThreads(-1L, this.deleteListener, appCompatActivity);
        break;
      }
    }

    // Runs after either row and after any other clicked id, closing the menu through the fragment
    // registered under FRAGMENT_TAG.
    dismissFragment(appCompatActivity.getSupportFragmentManager());
  }
}
