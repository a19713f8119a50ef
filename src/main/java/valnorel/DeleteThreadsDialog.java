/*
 * On confirmation, deletes message threads through MessagesContract. It deletes the given ids or,
 * when the collection is null, all threads, followed by a draft cache refresh.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

import java.util.Collection;

public class DeleteThreadsDialog extends BaseDialog2 {

    public final Collection<Long> threadIds;
    public final MessagesContract.ThreadActionCallback callback;

    public DeleteThreadsDialog(Collection<Long> container, MessagesContract.ThreadActionCallback callback) {
        this.threadIds = container;
        this.callback = callback;
        FRAGMENT_TAG = "DeleteThreadsDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog dialog) {
        super.onPositive(view, dialog);
        new DeleteThreadsTask();
    }

    public class DeleteThreadsTask implements Runnable {

        public DeleteThreadsTask() {
            // run() is called directly, so the deletion executes on the calling thread before the
            // constructor returns and no separate thread is started.
            new Thread(this).run();
        }

        @Override
        public void run() {
            // A null collection means all threads, and only this branch refreshes the draft cache.
            if (threadIds == null) {
                MessagesContract.startDelete(callback, 1801);
                DraftCache.getInstance().refresh();
                return;
            }
            MessagesContract.startDelete(callback, 1801, threadIds);
        }
    }
}
