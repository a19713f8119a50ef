/*
 * Decides whether a call carries video from a list of integer codec codes, mapping each code back
 * to a CodecType by its ordinal. The codes must follow the declaration order of CodecType, since
 * ordinals shift if its constants are reordered.
 */
package valnorel;

/**
 * Helpers for the codec lists the engine reports.
 */
public final class CodecUtils {
    private CodecUtils() {
    }

    /**
     * True when the remote codec list, given as CodecType ordinals, holds a video codec.
     */
    public static boolean isVideoCall(int[] encodedCodecs) {
        if (encodedCodecs == null) {
            return false;
        }
        CodecType[] types = CodecType.values();
        for (int code : encodedCodecs) {
            // A code outside the enum's ordinal range is skipped rather than failing, so an
            // unknown code never makes a call count as video.
            if (code < 0 || code >= types.length) {
                continue;
            }
            // Any single video codec is enough: a list whose second code is the ordinal of
            // CODEC_VP8 returns true on that element without looking further.
            switch (types[code]) {
                case CODEC_H261:
                case CODEC_H263:
                case CODEC_H263_PLUS:
                case CODEC_VP8:
                case CODEC_H264:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
