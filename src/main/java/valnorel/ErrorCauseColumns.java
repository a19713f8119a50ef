/*
 * Turns each cause held by ErrorCauseRegistry into one ContentValues with code and cause keys,
 * keeping the registry's order; PROJECTION exposes only cause.
 */
package valnorel;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class ErrorCauseColumns {

    public static final String[] PROJECTION = {
        "cause"
    };

    public static List<ContentValues> getErrorCauseValues() {
        List<ContentValues> result = new ArrayList<ContentValues>();
        ArrayList<ResultMessage> causes =
            ErrorCauseRegistry.getCauses();
        // An empty registry yields an empty list.
        for (int i = 0, n = causes.size(); i < n; i++) {
            ResultMessage iec = causes.get(i);
            ContentValues cv = new ContentValues();
            cv.put("code", Integer.valueOf(iec.getErrorCode()));
            cv.put("cause", iec.getMessage());
            result.add(cv);
        }
        return result;
    }
}
