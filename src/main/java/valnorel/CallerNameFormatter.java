/*
 * Turns caller presentation codes and names into the text shown for a caller, with presentation
 * labels taking priority over any name.
 */
package valnorel;

import android.content.res.Resources;
import android.text.TextUtils;

import com.valnorel.android.zoiperbeta.app.R;

public class CallerNameFormatter {

    public final Resources resources;

    public CallerNameFormatter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Maps presentation 3, 2 and 4 to the unknown, private and payphone strings; every other value
     * gives an empty string.
     */
    public final CharSequence getPresentationLabel(int presentation) {
        if (presentation == 3) {
            return resources.getString(R.string.unknown);
        }
        if (presentation == 2) {
            return resources.getString(R.string.private_num);
        }
        if (presentation == 4) {
            return resources.getString(R.string.payphone);
        }
        return "";
    }

    /**
     * A non-empty presentation label is returned first; then an empty name gives an empty string;
     * otherwise uncachedName wins when non-empty. Example: presentation 1, name Ann and an empty
     * uncachedName return Ann.
     */
    public CharSequence getDisplayName(CharSequence name, int presentation, CharSequence uncachedName) {
        CharSequence presentationLabel = getPresentationLabel(presentation);
        CharSequence displayName = "";
        if (!TextUtils.isEmpty(presentationLabel)) {
            return presentationLabel;
        } else if (TextUtils.isEmpty(name)) {
            return displayName;
        } else {
            return TextUtils.isEmpty(uncachedName) ? name : uncachedName;
        }
    }
}
