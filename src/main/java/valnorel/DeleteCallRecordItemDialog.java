/*
 * On confirmation, deletes each named file from the given directory and then notifies the
 * listener, even if some deletions failed.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.util.List;

public class DeleteCallRecordItemDialog extends BaseDialog2 {

    public List<String> fileNames;
    public File directory;
    public DeleteFilesListener listener;

    public DeleteCallRecordItemDialog(List<String> fileNames, File directory, DeleteFilesListener listener) {
        this.fileNames = fileNames;
        this.directory = directory;
        this.listener = listener;
        FRAGMENT_TAG = "DeleteCallRecordItemFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);

        for (String fileName : fileNames) {
            // Each path is the directory, a slash and the name, so /rec with call1.wav gives
            // /rec/call1.wav. A failed delete is logged only when debug logging is on.
            File file = new File(directory + "/" + fileName);
            boolean deleted = file.delete();
            if (LogFlags.isDebugLogging() && !deleted) {
                Logger.log("DeleteRecordingsDialog", "File " + fileName + " could not be deleted");
            }
        }

        listener.onFilesDeleted();
    }

    public interface DeleteFilesListener {
        void onFilesDeleted();
    }
}
