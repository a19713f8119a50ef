/*
 * Puts a throwable's full stack text under key "8" and a short hex fingerprint under key "9". With
 * a null throwable both keys get empty strings, so the report keeps the same keys. The fingerprint
 * uses class and method names only, so line numbers and messages do not change it.
 */
package valnorel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class ThrowableValue implements ReportValue
{
    public final Throwable throwable;

    public ThrowableValue(Throwable throwable)
    {
        this.throwable = throwable;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        if (throwable != null) {
            jsonObject.put(
                String.valueOf(8),
                stackTraceText(throwable)
            );
            jsonObject.put(
                String.valueOf(9),
                stackTraceHash(throwable)
            );
        } else {
            jsonObject.put(
                String.valueOf(8), ""
            );
            jsonObject.put(
                String.valueOf(9), ""
            );
        }
    }

    /**
     * Walks the cause chain and appends, for every frame, the class name and then the method name
     * with no separator. For example, frames (a.B, run) then (a.C, go) give "a.Bruna.Cgo".
     */
    public final String stackTraceHash(Throwable throwable)
    {
        StringBuilder builder = new StringBuilder();
        while (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
                builder.append(element.getClassName());
                builder.append(element.getMethodName());
            }
            throwable = throwable.getCause();
        }

        // Integer.toHexString shows negative hash codes in two's complement, so -1 becomes
        // "ffffffff". Results have 1 to 8 hex digits.
        return Integer.toHexString(builder.toString().hashCode());
    }

    public final String stackTraceText(Throwable throwable)
    {
        Writer rawWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(rawWriter);

        // printStackTrace already prints the Caused by section for the whole chain, so each later
        // pass adds that cause's trace again. With one cause, the cause's trace appears twice.
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }

        String stringTrace = rawWriter.toString();
        printWriter.close();
        try {
            rawWriter.close();
        } catch (IOException e) {
            // Do nothing
        }

        return stringTrace;
    }
}
