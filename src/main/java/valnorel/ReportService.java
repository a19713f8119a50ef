/*
 * Uploads crash reports and logs to the OEM host; every call returns the server's reply as plain
 * text through the scalars converter.
 */
package valnorel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ReportService {
    /**
     * Multipart body: the native crash file goes as one part and the report text as the part named
     * "report".
     */
    @Multipart
    @POST("report-forward/report_forward_native.php")
    Call<String> uploadNativeReport(@Part MultipartBody.Part nativeCrashFile, @Part("report") RequestBody userReport);

    @FormUrlEncoded
    @POST("report-forward/report_forward_json.php")
    Call<String> postReportJson(@Field("report") String report);

    @FormUrlEncoded
    @POST("report-forward/report_forward_log.php")
    Call<String> postReportLog(@Field("log") String log);
}
