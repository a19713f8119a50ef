/*
 * Answers questions about the active network through one of two providers, chosen once at
 * construction by platform version. On Marshmallow and above, a NetworkCapabilities-based provider
 * is used; older versions use the legacy NetworkInfo one. Each provider reports whether the device
 * is connected, the primary network type, an optional secondary type and whether any active
 * network exists. Every call queries ConnectivityManager again, so answers reflect the moment of
 * the call, not the moment of construction.
 */
package valnorel;

import static valnorel.NetworkMonitor.NetworkType.BLUETOOTH;
import static valnorel.NetworkMonitor.NetworkType.ETHERNET;
import static valnorel.NetworkMonitor.NetworkType.MOBILE;
import static valnorel.NetworkMonitor.NetworkType.VPN;
import static valnorel.NetworkMonitor.NetworkType.WIFI;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    /**
     * Fixed for the monitor's lifetime, so callers wanting a fresh ConnectivityManager must build
     * a new monitor.
     */
    public final NetworkProvider provider;

    public NetworkMonitor(ConnectivityManager connectivityManager) {
        if (AndroidVersions.isAtLeastMarshmallow()) {
            provider = new NetworkCapabilitiesProvider(connectivityManager);
        } else {
            provider = new NetworkInfoProvider(connectivityManager);
        }
    }

    public NetworkProvider getProvider() {
        return provider;
    }

    /**
     * Neither implementation returns null from getType (OTHER is the fallback); getSubtype may
     * return null.
     */
    public interface NetworkProvider {
        boolean isConnected();

        NetworkType getType();

        @Nullable
        NetworkType getSubtype();

        boolean hasNetwork();
    }

    public enum NetworkType {
        MOBILE,
        WIFI,
        VPN,
        ETHERNET,
        BLUETOOTH,
        OTHER;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static NetworkType[] getAll() {
            return new NetworkType[]{
                    MOBILE,
                    WIFI,
                    VPN,
                    ETHERNET,
                    BLUETOOTH,
                    OTHER
            };
        }
    }

    /**
     * Requires API 23, which the constructor's isAtLeastMarshmallow check guarantees.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public class NetworkCapabilitiesProvider implements NetworkProvider {
        /**
         * Order matters: getType returns the first match in this order when there is no VPN. For
         * example, CELLULAR together with WIFI yields MOBILE, and getSubtype lists types in this
         * order.
         */
        public final int[] VALNOREL_TRANSPORTS = {
                NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_BLUETOOTH,
                NetworkCapabilities.TRANSPORT_ETHERNET,
                NetworkCapabilities.TRANSPORT_VPN
        };
        public final ConnectivityManager connectivityManager;

        public NetworkCapabilitiesProvider(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        /**
         * Counts how many of the five known transports are present. For example, WIFI plus VPN
         * gives 2 and so true, while WIFI alone gives false.
         */
        public final boolean hasMultipleTransports(@NonNull NetworkCapabilities capabilities) {
            int count = 0;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) count++;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) count++;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) count++;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) count++;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) count++;
            return count > 1;
        }

        /**
         * Translates legacy ConnectivityManager types; anything not listed becomes OTHER.
         */
        public final NetworkType mapLegacyType(int legacyType) {
            switch (legacyType) {
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return BLUETOOTH;
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
                case ConnectivityManager.TYPE_VPN:
                    return VPN;

                default:
                    return NetworkType.OTHER;
            }
        }

        /**
         * Takes a boxed Integer, so a null argument would throw NullPointerException on unboxing;
         * callers pass values from VALNOREL_TRANSPORTS.
         */
        public final NetworkType mapTransport(Integer transport) {
            switch (transport) {
                case NetworkCapabilities.TRANSPORT_CELLULAR:
                    return MOBILE;
                case NetworkCapabilities.TRANSPORT_WIFI:
                    return WIFI;
                case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                    return BLUETOOTH;
                case NetworkCapabilities.TRANSPORT_ETHERNET:
                    return ETHERNET;
                case NetworkCapabilities.TRANSPORT_VPN:
                    return VPN;

                default:
                    return NetworkType.OTHER;
            }
        }

        /**
         * No active capabilities means false. Any one listed capability is enough, so INTERNET
         * alone counts even when not validated; from Android P, FOREGROUND alone also counts.
         */
        @Override
        public boolean isConnected() {
            final NetworkCapabilities activeCapabilities = getActiveCapabilities();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return activeCapabilities != null &&
                        (activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                || activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                                || activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                        );
            } else {
                return activeCapabilities != null &&
                        (activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                || activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        );
            }
        }

        /**
         * Callers treat a null result as "no active network".
         */
        @Nullable
        public final NetworkCapabilities getActiveCapabilities() {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            return connectivityManager.getNetworkCapabilities(activeNetwork);
        }

        /**
         * Collects the known transports of the active network, in VALNOREL_TRANSPORTS order. It
         * returns OTHER when there are no capabilities or none of the five transports is present.
         */
        @Override
        public NetworkType getType() {
            NetworkCapabilities activeCapabilities = getActiveCapabilities();
            if (activeCapabilities == null) {
                return NetworkType.OTHER;
            }

            List<Integer> availableTransports = new ArrayList<>();

            for (int transport : VALNOREL_TRANSPORTS) {
                if (activeCapabilities.hasTransport(transport)) {
                    availableTransports.add(transport);
                }
            }

            List<NetworkType> availableTypes = new ArrayList<>();
            for (Integer transport : availableTransports) {
                availableTypes.add(mapTransport(transport));
            }

            if (availableTypes.isEmpty()) {
                return NetworkType.OTHER;
            }

            // With several transports on the active network, a VPN takes precedence
            if (availableTypes.size() > 1 && availableTypes.contains(VPN)) {
                // Example: a VPN running over Wi-Fi has transports WIFI and VPN, so VPN is
                // returned.
                return VPN;
            }

            // Otherwise the first match in VALNOREL_TRANSPORTS order is returned, whether one
            // transport matched or several.
            if (availableTypes.size() > 1) {
                return availableTypes.get(0);
            } else {
                return availableTypes.get(0);
            }
        }

        /**
         * On P and above it scans every network. The first network with several transports
         * replaces the collected list with its own transports and ends the scan; otherwise
         * foreground networks add their types. Example: for VPN over Wi-Fi the list is [WIFI,
         * VPN], getType is VPN, so WIFI is returned.
         */
        @Override
        @Nullable
        public NetworkType getSubtype() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Network[] activeNetworks = connectivityManager.getAllNetworks();
                List<NetworkCapabilities> capabilities = new ArrayList<>();
                for (Network network : activeNetworks) {
                    NetworkCapabilities capability = connectivityManager.getNetworkCapabilities(network);
                    if (capability != null) {
                        capabilities.add(capability);
                    }
                }

                List<NetworkType> types = new ArrayList<>();
                for (NetworkCapabilities capability : capabilities) {
                    if (hasMultipleTransports(capability)) {
                        types.clear();
                        for (int transport : VALNOREL_TRANSPORTS) {
                            if (capability.hasTransport(transport)) {
                                types.add(mapTransport(transport));
                            }
                        }
                        break;
                    }

                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                        types.add(MOBILE);
                    }

                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                        types.add(ETHERNET);
                    }

                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                        types.add(VPN);
                    }

                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                        types.add(WIFI);
                    }

                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                        types.add(BLUETOOTH);
                    }
                }

                // getType() is queried again for each candidate, and the first type differing from
                // the primary one is the subtype.
                for (NetworkType type : types) {
                    if (type != getType()) {
                        return type;
                    }
                }
            } else {
                // Below P, the legacy active type is compared with the capabilities-based
                // getType(), so a subtype appears only when the two sources disagree.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    NetworkType type = mapLegacyType(activeNetworkInfo.getType());
                    if (type != getType()) {
                        return type;
                    } else {
                        if (type == VPN) {
                            NetworkInfo secondaryNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (secondaryNetworkInfo != null) {
                                NetworkType secondaryType = mapLegacyType(activeNetworkInfo.getType());
                                if (secondaryType != getType()) {
                                    return secondaryType;
                                }
                            }
                        }
                    }
                }
            }

            // No candidate differed from the primary type, or no networks or active info were
            // available.
            return null;
        }

        /**
         * True whenever the active network has capabilities, connected or not.
         */
        @Override
        public boolean hasNetwork() {
            return getActiveCapabilities() != null;
        }

        /**
         * Queries the current capabilities on every call.
         */
        @Override
        public String toString() {
            return "NetworkCapabilities: " + getActiveCapabilities();
        }
    }

    /**
     * Used below Marshmallow; every answer comes from the active NetworkInfo at call time.
     */
    public class NetworkInfoProvider implements NetworkProvider {
        public final ConnectivityManager connectivityManager;

        public NetworkInfoProvider(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        /**
         * False when there is no active network info.
         */
        @Override
        public boolean isConnected() {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            return info != null && info.isConnected();
        }

        /**
         * Types not listed, and the no-network case, both map to OTHER.
         */
        @Override
        public NetworkType getType() {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return MOBILE;
                    case ConnectivityManager.TYPE_WIFI:
                        return WIFI;
                    case ConnectivityManager.TYPE_VPN:
                        return VPN;
                    case ConnectivityManager.TYPE_ETHERNET:
                        return ETHERNET;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return BLUETOOTH;
                }
            }

            return NetworkType.OTHER;
        }

        /**
         * Only a VPN primary type can have a subtype. The active info's subtype value is matched
         * against the ConnectivityManager type constants, and anything unmatched gives null.
         */
        @Override
        @Nullable
        public NetworkType getSubtype() {
            NetworkType networkType = getType();
            if (networkType != VPN) {
                return null;
            }

            NetworkInfo secondaryNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (secondaryNetworkInfo != null) {
                switch (secondaryNetworkInfo.getSubtype()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return MOBILE;
                    case ConnectivityManager.TYPE_WIFI:
                        return WIFI;
                    case ConnectivityManager.TYPE_VPN:
                        return VPN;
                    case ConnectivityManager.TYPE_ETHERNET:
                        return ETHERNET;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return BLUETOOTH;
                }
            }
            return null;
        }

        /**
         * True while any active NetworkInfo exists, even if it is not connected.
         */
        @Override
        public boolean hasNetwork() {
            return connectivityManager.getActiveNetworkInfo() != null;
        }

        @Override
        public String toString() {
            return "NetworkInfo: " + connectivityManager.getActiveNetworkInfo();
        }
    }


}
