/*
 * Keeps one FeatureConfig per FeatureType in a map supplied by the caller. ProxyConfigurator,
 * PushHelper and PushAccountHandler read its PUSH_NOTIFICATIONS entry.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

public class FeatureConfigs {
    /**
     * The constructor replaces this HashMap with its argument, so the caller's map object is the
     * one read and written.
     */
    private Map<FeatureType, FeatureConfig> configs = new HashMap<>();

    public FeatureConfigs(Map<FeatureType, FeatureConfig> map) {
        this.configs = map;
    }

    public FeatureConfig setConfig(FeatureType featureType, FeatureConfig featureConfig) {
        // Returns the config previously stored for that type, or null if there was none.
        return this.configs.put(featureType, featureConfig);
    }

    public FeatureConfig getConfig(FeatureType featureType) {
        // Returns null when no config is stored for the type, and updatePushCallInfo checks for
        // that.
        return this.configs.get(featureType);
    }

    public enum FeatureType {
        PUSH_NOTIFICATIONS,
        RTP_MEDIA_PROXY;

        public static FeatureType[] allValues() {
            return new FeatureType[]{PUSH_NOTIFICATIONS, RTP_MEDIA_PROXY};
        }
    }
}
