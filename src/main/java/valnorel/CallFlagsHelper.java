/*
 * Builds an integer bit mask of call capabilities from FeatureFlags2 settings.
 */
package valnorel;

public final class CallFlagsHelper {
    public static int computeCallFlags(SipUserAccount account) {
        // With video allowed the base is 2247 | 32 = 2279, otherwise 2087. For example, video on,
        // mute on, hold on and emergency off gives 2279 | 1024 = 3303.
        int i = FeatureFlags2.isVideoAllowed() ? 2247 | 32 : 2087;
        if (FeatureFlags2.isMuteEnabled()) {
            i |= 1024;
        }
        if (!FeatureFlags2.isHoldEnabled()) {
            i |= 0x100;
        }
        return FeatureFlags2.isEmergencyCallEnabled() ? i | 0x1000 : i;
    }
}
