package valnorel;

/**
 * Natively bound enum, so ordinal positions may matter to the native side; add or reorder only
 * alongside the native table.
 */
public enum CodecType
{
    CODEC_PCMU,                   ///< ITU-T G.711 PCM mu-law
    CODEC_GSM,                    ///< RFC 3551 GSM
    CODEC_G723,                   ///< ITU-T G.723.1
    CODEC_DVI4_8K,                ///< RFC 3551 Interactive Multimedia Association (IMA) ADPCM, sampling rate 8khz
    CODEC_DVI4_16K,               ///< RFC 3551 IMA ADPCM, sampling rate 16khz
    CODEC_LPC,                    ///< RFC 3551 LPC
    CODEC_PCMA,                   ///< ITU-T G.711 PCM a-law
    CODEC_G722,                   ///< ITU-T G.722
    CODEC_L16_2CH,                ///< RFC 3551 L16, linear 16-bit PCM, sampling rate 44.1 khz, 2 channels
    CODEC_L16_1CH,                ///< RFC 3551 L16, linear 16-bit PCM, sampling rate 44.1 khz, 1 channels
    CODEC_QCELP,                  ///< RFC 3551 Qualcomm Code Excited Linear Predictive (QCELP)
    CODEC_CN,                     ///< RFC 3389, Comfort Noise
    CODEC_MPA,                    ///< RFC 2343, RTP Payload Format for MPEG1/MPEG2 Audio
    CODEC_G728,                   ///< ITU-T G.728
    CODEC_DVI4_11K,               ///< RFC 3551 IMA ADPCM, sampling rate 11khz
    CODEC_DVI4_22K,               ///< RFC 3551 IMA ADPCM, sampling rate 22khz
    CODEC_G729,                   ///< ITU-T G.729
    CODEC_CELB,                   ///< Sun CellB video format
    CODEC_JPEG,                   ///< ITU-T JPEG video format
    CODEC_NV,                     ///< NV video format
    CODEC_H261,                   ///< ITU-T H.261 video format
    CODEC_MPV,                    ///< MPEG video format
    CODEC_MP2T,                   ///< MPEG-2 Transport format
    CODEC_H263,                   ///< ITU-T H.263 vide0 format

    CODEC_SPEEX_NARROW,           ///< Speex audio codec, 8 khz samping rate
    CODEC_SPEEX_WIDE,             ///< Speex audio codec, 16 khz samping rate
    CODEC_SPEEX_ULTRA,            ///< Speex audio codec, 32 khz samping rate

    CODEC_iLBC_30,                ///< ilbc, 30ms mode
    CODEC_iLBC_20,                ///< ilbc, 20 ms mode

    CODEC_G726,
    CODEC_H263_PLUS,              ///< ITU-T H.263 vide0 format
    CODEC_VP8,
    CODEC_H264,
    CODEC_TEL_EVENT,
    CODEC_OPUS_NARROW,
    CODEC_OPUS_WIDE,
    CODEC_OPUS_SUPER,
    CODEC_OPUS_FULL,
    CODEC_AMR,
    CODEC_AMR_WB,

    /**
     * Count marker: its ordinal equals the number of real codecs before it, so new codecs go above
     * this line.
     */
    CODEC_COUNT,                  ///< Hook for total no of codecs

    /**
     * Sits after the count on purpose, so it is not counted as a codec.
     */
    CODEC_UNKNOWN                 ///< Unknown codec
}
