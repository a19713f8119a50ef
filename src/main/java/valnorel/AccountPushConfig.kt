/*
 * Converts one account's push-feature settings to and from rows of the push_config table.
 * toContentValues flattens one feature's current endpoint and license state into a row.
 * readFromCursor walks every row of a query result, rebuilds a FeatureConfig from each row and
 * passes it to setConfig, so both methods must agree on column names and encodings.
 */
package valnorel

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils

class AccountPushConfig : TransportSettings() {
    fun toContentValues(featureType: FeatureConfigs.FeatureType): ContentValues {
        val pushFeature = getConfig(featureType)
        val purchase = pushFeature.purchaseState
        // The license flag is stored as an integer, 1 for true and 0 for false, and readFromCursor
        // treats only 1 as true.
        val enabledBoolean = if (purchase.isEnabled) 1 else 0
        return ContentValues().apply {
            put("account_id", accountId)
            put("push_feature_type", featureType.toString())
            put("proxy_host", pushFeature.currentEndpoint.hostname)
            put("proxy_protocol", pushFeature.currentEndpoint.protocol)
            put("proxy_name", pushFeature.currentEndpoint.label)
            put("purchase_message", purchase.displayName)
            put("purchase_state", enabledBoolean)
            put("purchase_reason", purchase.status.toString())
        }
    }

    fun readFromCursor(cursor: Cursor) {
        val values = ContentValues()
        while (cursor.moveToNext()) {
            DatabaseUtils.cursorRowToContentValues(cursor, values)
            // id and accountId are overwritten on each row, so after the loop they hold the last
            // row's values; a null column keeps the earlier value.
            values.getAsInteger("id")?.let { id = it }
            values.getAsInteger("account_id")?.let { accountId = it }
            val feature = values.getAsString("push_feature_type")
            val proxyHost = values.getAsString("proxy_host")
            val proxyProtocol = values.getAsString("proxy_protocol")
            val proxyName = values.getAsString("proxy_name")
            val displayName = values.getAsString("purchase_message")
            val purchaseState = values.getAsInteger("purchase_state")
            val status = values.getAsString("purchase_reason")
            val proxy = ProxyEndpoint(proxyHost, proxyProtocol, proxyName)
            val licenseInfo = LicenseInfo()
            licenseInfo.displayName = displayName
            licenseInfo.isEnabled = purchaseState != null && purchaseState == 1
            // valueOf throws IllegalArgumentException when the stored text matches no constant
            // name, so purchase_reason must hold the toString text written by toContentValues.
            licenseInfo.status = LicenseInfo.LicenseStatus.valueOf(status)
            val featureType = FeatureConfigs.FeatureType.valueOf(feature)
            // Each row stores a single endpoint, so the rebuilt config always holds a one-element
            // endpoint list.
            val config = FeatureConfig(listOf(proxy), licenseInfo)
            setConfig(featureType, config)
        }
    }
}
