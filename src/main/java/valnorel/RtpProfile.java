/*
 * RTP profile choices AVP, AVPF or both, each also in a removed form.
 */
package valnorel;

public enum RtpProfile {
    E_RTP_PROFILE_AVP,
    E_RTP_PROFILE_AVPF,
    E_RTP_PROFILE_BOTH,
    E_RTP_PROFILE_AVP_REMOVED,
    E_RTP_PROFILE_AVPF_REMOVED,
    E_RTP_PROFILE_BOTH_REMOVED
}
