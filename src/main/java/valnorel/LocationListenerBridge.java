package valnorel;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

/**
 * Forwards location updates to a {@link LocationListenerCompat}; the other callbacks are ignored.
 */
public final class LocationListenerBridge {

    /**
     * Calls the onLocationChanged() callback on the listener for each location.
     */
    public static void onLocationsChanged(
            LocationListenerCompat locationListenerCompat, @NonNull List<Location> locations) {
        // Size is read once, so the list must not change while it is being forwarded; an empty
        // list calls nothing.
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            locationListenerCompat.onLocationChanged(locations.get(i));
        }
    }

    /**
     * Ignores the provider-enabled callback.
     */
    public static void onProviderEnabled(
            LocationListenerCompat locationListenerCompat, @NonNull String provider) {
    }

    /**
     * Ignores the provider-disabled callback.
     */
    public static void onProviderDisabled(
            LocationListenerCompat locationListenerCompat, @NonNull String provider) {
    }

    /**
     * Ignores the status-changed callback.
     */
    public static void onStatusChanged(LocationListenerCompat locationListenerCompat, int status) {
    }

    /**
     * Ignores the status-changed callback with extras.
     */
    public static void onStatusChangedWithExtras(
            LocationListenerCompat locationListenerCompat,
            @NonNull String provider,
            int status,
            @Nullable Bundle extras) {
    }
}
