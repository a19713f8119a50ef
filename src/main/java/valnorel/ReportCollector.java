package valnorel;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for reports: default values first, then the subclass's values, each written into one
 * JSONObject.
 */
abstract public class ReportCollector
{
    public Queue<ReportValue> valueQueue;

    /**
     * Builds the report from the default values and the values added by the subclass.
     *
     * @param context A context used by the values that read app and package data.
     * @return The report in JSONObject format.
     */
    public JSONObject buildReport(Context context)
    {
        // Stays null only if creating the JSONObject throws; otherwise a partly filled report is
        // returned.
        JSONObject jsonReport = null;
        addDefaultValues(context);
        // Subclass values come after the defaults, so a key written by both ends up with the
        // subclass value.
        collectValues(context, valueQueue);

        try {
            jsonReport = new JSONObject();

            for (ReportValue value : valueQueue) {
                // The first JSONException stops the loop, and later values are left out.
                value.addTo(jsonReport);
            }
        } catch (JSONException e) {
            Log.e("ReportCollector", "Exception while adding values to report json.", e);
        }

        return jsonReport;
    }

    /**
     * Makes a new queue on each call, so calling buildReport again does not repeat values.
     */
    public final void addDefaultValues(Context context)
    {
        valueQueue = new LinkedList<>();
        valueQueue.add(new ModelValue());
        valueQueue.add(new OsReleaseValue());
        valueQueue.add(new SdkVersionValue());
        valueQueue.add(new PackageNameValue(context));
        valueQueue.add(new PackageVersionValue(context));
        valueQueue.add(new ProductValue());
        valueQueue.add(new BrandValue());
        valueQueue.add(new DeviceIdValue());
        valueQueue.add(new ExtraFieldsFiller());
        valueQueue.add(new LanguagesValue());
        // This value clears the simulated-crash flag while it writes it, so each build of a report
        // uses it up.
        valueQueue.add(new SimulatedCrashValue());
        valueQueue.add(new InstallSourceProvider(context));
    }

    /**
     * This method is designed to be implemented by subclasses for providing a place
     * to add any desired report values.
     *
     * @param context    A context for values that need one.
     * @param valueQueue A queue designated for adding ReportValue entries.
     */
    abstract public void collectValues(Context context, Queue<ReportValue> valueQueue);
}
