/*
 * Asks the server which older products this device owns and restores them. execute sends device
 * details with a new nonce. processResponse then checks the nonce, unlocks each returned SKU
 * through its product status, stores the SKUs as one pipe-joined string, marks the check done and,
 * when any SKUs came back, sets the owned flag. The static readers use the same preference keys
 * and treat a CryptoException as false or an empty list. The constructor injects restApi, which
 * execute needs.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class OemV2OwnedProducts extends OemRequest2 {
    @Inject
    public PurchaseService restApi;

    public static void deliverResponse(OemV2OwnedProducts req,
                                       V2OwnedProductsResponse response, OemResultListener listener) {
        req.processResponse(response, listener);
    }

    public OemV2OwnedProducts() {
        ValnorelApp.getInstance().getSessionManager().injectOemV2OwnedProducts(this);
    }

    public static boolean hasOwnedV2Products() {
        try {
            // Reads the key that setOwnedV2Flag writes; a missing value gives false.
            return new BooleanPreference(ValnorelApp.getInstance().getPrefs(), "ov2")
                    .getValue(Boolean.FALSE).booleanValue();
        } catch (CryptoException e) {
            return false;
        }
    }

    public static List<PurchasableProduct> getOwnedV2Products() {
        List<PurchasableProduct> products = new ArrayList<>();
        try {
            StringPreference pref = new StringPreference(
                    ValnorelApp.getInstance().getPrefs(), "v2pl");
            // A missing value gives an empty string, which yields no tokens and an empty list.
            String skuString = pref.getValue("");
            // Splits on the pipe that saveV2Products joins with; for example a|b gives two tokens.
            StringTokenizer tokenizer = new StringTokenizer(skuString, "|");
            while (tokenizer.hasMoreTokens()) {
                try {
                    PurchasableProduct product = ProductFactory.createProduct(
                            tokenizer.nextToken());
                    products.add(product);
                } catch (IllegalArgumentException e) {
                    Logger.log("OemV2OwnedProducts", e.getMessage());
                }
            }
        } catch (CryptoException e) {
            Logger.log("OemV2OwnedProducts", e.getMessage());
        }
        return products;
    }

    public static boolean isChecked() {
        try {
            // Reads the key that markV2Checked writes; a missing value gives false.
            return new BooleanPreference(ValnorelApp.getInstance().getPrefs(), "iscv2")
                    .getValue(Boolean.FALSE).booleanValue();
        } catch (CryptoException e) {
            return false;
        }
    }

    @Override // valnorel.OemRequest2
    public void execute(final OemResultListener listener) {
        // buildParams draws a new nonce here, and the reply's nonce is later checked against
        // NonceUtils.
        final Map<String, String> params = buildParams();
        Call<V2OwnedProductsResponse> call = restApi.verifyPurchase(params);
        call.enqueue(new RetryCallback<V2OwnedProductsResponse>(30, 60000L) {
            @Override
            public void onRequestFailed(Call<V2OwnedProductsResponse> call, Throwable t) {
                listener.onError("Connection error");
            }

            @Override
            public void onResponse(Call<V2OwnedProductsResponse> call,
                                   Response<V2OwnedProductsResponse> response) {
                if (response.isSuccessful()) {
                    V2OwnedProductsResponse body = response.body();
                    // A successful reply with a null body calls neither listener method.
                    if (body != null) {
                        deliverResponse(OemV2OwnedProducts.this, body, listener);
                    }
                } else {
                    listener.onError("Connection error");
                }
            }
        });
    }

    public final void processResponse(V2OwnedProductsResponse response,
                                      OemResultListener listener) {

        // Long.valueOf throws on nonce text that is missing or not a whole number, and nothing
        // here catches it.
        long nonceValue = Long.valueOf(response.getNonce());
        if (NonceUtils.isNonceKnown(nonceValue)) {
            // Unlocking runs before the list is saved, and both steps return at once on a null
            // list.
            unlockProducts(response.getProducts());
            saveV2Products(response.getProducts());
            // The listener hears OK before the checked and owned flags are written, so code run
            // inside onSuccess that reads isChecked can still see false.
            listener.onSuccess("OK");
            markV2Checked();
            // A null or empty list still marks the check done but leaves the owned flag unset.
            if (response.getProducts() != null && response.getProducts().size() > 0) {
                setOwnedV2Flag();
            }
            // Removing the nonce after one use means a repeated reply fails as Wrong nonce.
            NonceUtils.removeNonce(nonceValue);
        } else {
            listener.onError("Wrong nonce");
        }
    }

    public final Map<String, String> buildParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("google_account", DeviceInfo.getGoogleAccount());
        params.put("device_id_new", DeviceInfo.getDeviceId());
        params.put("manufacturer", DeviceInfo.getManufacturer());
        params.put("model", DeviceInfo.getModel());
        params.put("version_name", DeviceInfo.getVersionName());
        params.put("version_code", DeviceInfo.getVersionCode());
        params.put("v3", "true");
        params.put("nonce", DeviceInfo.getNonce());
        // Unlike the OemPurchaseRequest parameters, these add the package name and an
        // owned_v2_products marker.
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("owned_v2_products", "true");
        return params;
    }

    /**
     * Failures are only logged, and the stored flag then stays as it was.
     */
    public final void setOwnedV2Flag() {
        try {
            BooleanPreference pref = new BooleanPreference(
                    ValnorelApp.getInstance().getPrefs(), "ov2");
            pref.setValue(Boolean.TRUE);
        } catch (CryptoException e) {
            Logger.log("OemV2OwnedProducts", e.getMessage());
        }
    }

    /**
     * Failures are only logged, and the stored flag then stays as it was.
     */
    public final void markV2Checked() {
        try {
            BooleanPreference pref = new BooleanPreference(
                    ValnorelApp.getInstance().getPrefs(), "iscv2");
            pref.setValue(Boolean.TRUE);
        } catch (CryptoException e) {
            Logger.log("OemV2OwnedProducts", e.getMessage());
        }
    }

    /**
     * A null list does nothing. An SKU that the factory rejects is logged, and the loop goes on to
     * the next one.
     */
    public final void unlockProducts(List<V2Product> productList) {
        if (productList == null) {
            return;
        }
        for (V2Product product : productList) {
            try {
                PurchasableProduct item = ProductFactory.createProduct(product.getSku());
                // Each SKU gets a new product object and a new status object, and unlock is called
                // on that status.
                ProductStatus status = item.getStatus();
                status.unlock();
            } catch (IllegalArgumentException e) {
                Logger.log("OemV2OwnedProducts", e.getMessage());
            }
        }
    }

    /**
     * Writes nothing for a null or empty list, so any list stored earlier is kept.
     */
    public final void saveV2Products(List<V2Product> productList) {
        if (productList == null) {
            return;
        } else if (productList.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int pos = 0;
        for (V2Product product : productList) {
            builder.append(product.getSku());
            // The pipe goes between entries and never after the last one; three SKUs a, b and c
            // give a|b|c.
            if (pos != productList.size() - 1) {
                builder.append("|");
            }
            pos++;
        }
        // Length is zero here only when there is a single SKU and it is an empty string; nothing
        // is stored then.
        if (builder.length() == 0) {
            return;
        }
        try {
            StringPreference pref = new StringPreference(
                    ValnorelApp.getInstance().getPrefs(), "v2pl");
            pref.setValue(builder.toString());
        } catch (CryptoException e) {
            Logger.log("OemV2OwnedProducts", e.getMessage());
        }
    }
}
