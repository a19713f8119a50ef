/*
 * Describes the G729 codec in-app purchase: its resources, product ID and storage key. Each
 * getStatus call builds a G729Product status wired to a new G729CodecToggle, which updates the
 * codec settings.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

public class G729CodecProduct extends InAppPurchaseProduct {
    @Override
    public ProductStatus getStatus() {
        // A new status and a new listener are built on every call.
        return new G729Product(getStatusListener());
    }

    @Override
    public StatusListener getStatusListener() {
        return new G729CodecToggle();
    }

    @Override
    public String getStorageKey() {
        // This product key is separate from the key used by the G729Product status.
        return "g729f";
    }

    /**
     * @return Title string resource ID
     */
    @Override
    public int getTitleRes() {
        return R.string.label_codec_g729;
    }

    /**
     * @return Description string resource ID
     */
    @Override
    public int getDescriptionRes() {
        return R.string.label_codec_g729_description;
    }

    /**
     * @return Product ID
     */
    @Override
    public String getProductId() {
        return "codec_g729";
    }
}
