/*
 * Reads, writes and deletes report files in the app's private files area through the Context,
 * storing JSON as UTF-8 text. Write failures are logged and swallowed, while read failures
 * propagate as IOException.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class ReportStorage {
    public final Context context;

    public ReportStorage(Context context) {
        this.context = context;
    }

    public void store(JSONObject json, String fileName) {
        Log.i("ReportStorage", "store - fileName=" + fileName);

        // MODE_PRIVATE replaces any existing file of that name rather than appending.
        try (
                OutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8")
        ) {
            writer.write(json.toString());
        } catch (IOException e) {
            // The caller is not told of a failed write, so a report may be missing later even
            // after store() returned.
            Log.e("ReportStorage", "store - IOException on storing file ", e);
        }
    }

    public String read(String fileName) throws IOException {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // openFileInput throws FileNotFoundException, an IOException, when the file is absent.
            fileInputStream = context.openFileInput(fileName);

            if (fileInputStream == null) {
                throw new IllegalArgumentException("Invalid crash report filename : " + fileName);
            }

            bufferedInputStream = new BufferedInputStream(fileInputStream, 8192);
            inputStreamReader = new InputStreamReader(bufferedInputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are rejoined with "\n", so a non-empty file always reads back ending in a
            // newline and CR LF becomes LF; for example "a\r\nb" reads back as "a\nb\n".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            return sb.toString();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ignored) {
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean delete(String fileName) {
        // deleteFile returns false when no file by that name existed or it could not be removed.
        boolean result = context.deleteFile(fileName);
        Logger.log("ReportStorage", Logger.format("delete private file : %s result = %s", fileName, result));

        return result;
    }

}
