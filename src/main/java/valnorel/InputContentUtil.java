/*
 * Sets the MIME types an editor accepts as committed content on the given EditorInfo.
 */
package valnorel;

import android.view.inputmethod.EditorInfo;

public final class InputContentUtil {
    public static void setContentMimeTypes(EditorInfo info, String[] mimeTypes) {
        info.contentMimeTypes = mimeTypes;
    }
}
