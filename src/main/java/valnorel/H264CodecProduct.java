/*
 * Describes the H264 codec in-app purchase: its resources, product ID and storage key. Each
 * getStatus call builds an H264Product status wired to a new H264CodecToggle, which updates the
 * codec settings.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

public class H264CodecProduct extends InAppPurchaseProduct {
    @Override
    public ProductStatus getStatus() {
        // A new status and a new listener are built on every call.
        return new H264Product(getStatusListener());
    }

    @Override
    public StatusListener getStatusListener() {
        return new H264CodecToggle();
    }

    @Override
    public String getStorageKey() {
        // This product key is separate from the key used by the H264Product status.
        return "h264f";
    }

    /**
     * @return Title string resource ID
     */
    @Override
    public int getTitleRes() {
        return R.string.label_codec_h264;
    }

    /**
     * @return Description string resource ID
     */
    @Override
    public int getDescriptionRes() {
        return R.string.label_codec_h264_description;
    }

    /**
     * @return Product ID
     */
    @Override
    public String getProductId() {
        return "codec_h264";
    }
}
