/*
 * Reads six string keys from a Bundle into a ManagedRestrictions, using an empty string for any
 * missing key.
 */
package valnorel

import android.os.Bundle

fun Bundle.toActivationCredentials(): ManagedRestrictions {
    return ManagedRestrictions(
        getString("activation_username", ""),
        getString("activation_password", ""),
        getString("hostname", ""),
        getString("username", ""),
        getString("password", ""),
        getString("transport_type", ""),
    )
}
