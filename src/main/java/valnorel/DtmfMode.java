package valnorel;

/**
 * Unknown sits in the middle, so the values after it keep their ordinals; append new modes at the
 * end.
 */
public enum DtmfMode
{
    E_DTMF_MEDIA_INBAND,                     ///< DTMF Inband
    E_DTMF_MEDIA_OUTBAND,                    ///< DTMF OutBand RTP2833
    E_DTMF_SIGNALLING_OUTBAND,               ///< DTMF OutBand SIP-SIP
    E_DTMF_UNKNOWN,                          ///< Unknown DTMF
    E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC,      ///< DTMF OutBand as action
    E_DTMF_DISABLE                           ///< Disabled DTMF
}
