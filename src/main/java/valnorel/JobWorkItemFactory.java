/*
 * Wraps an Intent in a new JobWorkItem, a platform class that needs API 26.
 */
package valnorel;

import android.app.job.JobWorkItem;
import android.content.Intent;

/**
 * Factory for JobWorkItem instances.
 */
public final class JobWorkItemFactory {
    public static JobWorkItem createWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }
}
