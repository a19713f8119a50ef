/*
 * Static helpers for video calls: deciding whether an account should offer video, classifying
 * numeric codec ids as video codecs, and a shared set of call ids marked pending. The pending
 * methods are synchronized on the class.
 */
package valnorel;

import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashSet;
import java.util.Set;

public final class VideoCodecUtils {
    public static final Set<String> pendingKeys = new HashSet<>();
    
    /**
     * True only for a SIP account when the always-offer-video preference (defaulting to a
     * configuration value) is on and FeatureFlags2 allows video; a null configStore, unknown
     * account or other protocol gives false.
     */
    public static boolean shouldOfferVideo(long accountId) {
        boolean alwaysOffer = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance())
                .getBoolean(ValnorelApp.getContext().getText(R.string.pref_key_always_offer_video).toString(), 
                        ConfigStore.getConfiguration().getBoolean(2701));
        
        AccountRegistry cs = ValnorelApp.getInstance().configStore;
        if (cs != null) {
            SipUserAccount account = cs.findProfileById(accountId);
            if (account != null && account.getAccountInfo().getType().equals(ProtocolType.PROTO_SIP)) {
                return alwaysOffer && FeatureFlags2.isVideoAllowed();
            }
        }
        return false;
    }
    
    public static boolean isVideoCodec(CodecType codec) {
        switch (codec) {
            case CODEC_H263_PLUS:
            case CODEC_VP8:
            case CODEC_H264: 
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Only ids 30, 31 and 32 map to codecs; every other id gives CODEC_UNKNOWN, which isVideoCodec
     * rejects.
     */
    public static CodecType codecFromId(int codecId) {
        switch (codecId){
            case 30: return CodecType.CODEC_H263_PLUS;
            case 31: return CodecType.CODEC_VP8;
            case 32: return CodecType.CODEC_H264;
            default:
                return CodecType.CODEC_UNKNOWN;
        }
    }
    
    /**
     * All three pending methods lock on the VideoCodecUtils class, so they never run at the same
     * time.
     */
    public static synchronized boolean isPending(String callId) {
        return pendingKeys.contains(callId);
    }
    
    public static synchronized void addPending(String callId) {
        pendingKeys.add(callId);
    }
    
    public static synchronized void removePending(String callId) {
        pendingKeys.remove(callId);
    }

    /**
     * Example: {0, 32} returns true once 32 maps to H264; an empty array returns false.
     */
    public static boolean anyVideoCodecSupported(int[] codecsIds) {
        for(int id : codecsIds) {
            if (isVideoCodec(codecFromId(id)))
                return true;
        }

        return false;
    }
}
