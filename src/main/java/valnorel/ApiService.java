/*
 * Declares the Retrofit calls made against the web host. Methods taking a @Url parameter go to
 * whatever absolute address the caller passes. Methods with a path in the annotation resolve
 * against the base URL that NetworkModule gives the Retrofit instance. Each body arrives as raw
 * text or as an XML-mapped type, chosen by the declared return type and the registered converters.
 */
package valnorel;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.accounts.TokenXml;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Sends params as an application/x-www-form-urlencoded body to whatever URL the caller
     * supplies.
     */
    @FormUrlEncoded
    @POST
    Call<String> postToUrl(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<String> getUrlText(@Url String url);

    @GET
    Call<BalanceXml> getBalance(@Url String url);

    @GET
    Call<RateXml> getRates(@Url String url);

    /**
     * TimeoutInterceptor reads these two annotations when the call runs, and gives this request
     * 20-second connect and read limits in place of the client's own.
     */
    @GET
    @TimeoutInterceptor.ConnectTimeout(timeUnit = TimeUnit.SECONDS, timeout = 20)
    @TimeoutInterceptor.ReadTimeout(timeUnit = TimeUnit.SECONDS, timeout = 20)
    Call<ProvisioningXml> getProvisioning(@Url String url);

    @GET
    Call<TokenXml> getToken(@Url String url);

    /**
     * Relative to the base URL (the web host); each path value is inserted as one encoded segment.
     */
    @GET("en/voip-softphone/download/getproviderlist/{country_iso}/android/xml/{type}/{app_version_name}")
    Call<ProviderList> getProviderList(@Path("country_iso") String iso,
                                       @Path("type") String appGeneration,
                                       @Path("app_version_name") String appVersion);

    @FormUrlEncoded
    @POST("contact.php?page=contact")
    Call<String> postContactForm(@FieldMap Map<String, String> postParams);

    @TimeoutInterceptor.ConnectTimeout(timeUnit = TimeUnit.SECONDS, timeout = 5)
    @TimeoutInterceptor.ReadTimeout(timeUnit = TimeUnit.SECONDS, timeout = 5)
    @GET("api/privacy-policy-terms-and-conditions-version")
    Call<PrivacyPolicyInfo> getPrivacyPolicyVersion();

    @GET("en/voip-softphone/download/getcountrylist/android/xml")
    Call<CountryList> getCountryList();
}
