/*
 * Builds and shows a delete confirmation dialog for conversation threads, choosing the title by
 * whether one thread or all of them are meant.
 */
package valnorel;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.Collections;

/** Asks before deleting one conversation thread, or all of them for -1. */
public class ConversationThreads {

  public static void deleteThreads(long threadId, MessagesContract.ThreadActionCallback listener,
      AppCompatActivity activity) {
    // For -1 the dialog gets a null id list instead of a one-element list, and that null is how it
    // is told to delete every thread.
    boolean all = threadId == -1L;
    DeleteThreadsDialog dialog =
        new DeleteThreadsDialog(all ? null : Collections.singletonList(threadId), listener);
    dialog.getConfig()
        .setTitle(activity.getString(
            all ? R.string.delete_all_conversations : R.string.delete_conversation))
        .setNegativeText(activity.getString(android.R.string.cancel));
    dialog.show(activity.getSupportFragmentManager());
  }
}
