/*
 * Retrofit calls for in-app purchases on the OEM host. Relative paths resolve against the OEM base
 * URL, and each form post sends the caller's map as its fields.
 */
package valnorel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PurchaseService {
    /**
     * Posts to the same endpoint as verifyPurchaseResult; the two differ only in the type the
     * response body is converted to.
     */
    @FormUrlEncoded
    @POST("in_app_purchase_verify.php")
    Call<V2OwnedProductsResponse> verifyPurchase(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("in_app_purchase_state_changed.php")
    Call<PurchaseResponse> purchaseStateChanged(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("in_app_purchase_verify.php")
    Call<PurchaseResponse> verifyPurchaseResult(@FieldMap Map<String, String> params);

    @GET("in_app_get_developer_payload.php")
    Call<DeveloperPayload> getDeveloperPayload();

    @FormUrlEncoded
    @POST
    Call<String> postToUrl(@Url String url, @FieldMap Map<String, String> params);
}
