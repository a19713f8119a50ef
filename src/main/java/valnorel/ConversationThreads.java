package valnorel;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.Collections;

/** Asks before deleting one conversation thread, or all of them for -1. */
public class ConversationThreads {

  public static void deleteThreads(long threadId, MessagesContract.ThreadActionCallback listener,
      AppCompatActivity activity) {
    DeleteThreadsDialog dialog = new DeleteThreadsDialog(
        threadId == -1L ? null : Collections.singletonList(threadId), listener);
    dialog.getConfig()
        .setTitle(activity.getString(threadId == -1L ? R.string.delete_all_conversations : R.string.delete_conversation))
        .setNegativeText(activity.getString(android.R.string.cancel));
    dialog.show(activity.getSupportFragmentManager());
  }
}
