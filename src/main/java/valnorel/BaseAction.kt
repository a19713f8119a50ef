/*
 * Gives actions their shared helpers. It finds the account that matches a SIP user, and it builds
 * a push config that points the push proxy and the media proxy at one host. It writes both feature
 * types of that config to the database. It also stores push headers for one account, or for every
 * push-enabled account.
 */
package valnorel

import com.valnorel.android.phone.ValnorelApp

abstract class BaseAction(private val logHelper: Logger2): Action {

  fun getLogHelper(): Logger2 {
    return logHelper
  }
  /**
   * Only accounts with push enabled are considered, and -1 means no enabled account has this
   * username, whatever the host.
   */
  fun findAccountIdByUser(sipUsername: String, sipHost: String): Int {
    val users = AccountManager.getInstance().list.filter {
      it.isEnablePushNotification && it.username == sipUsername
    }
    // An enabled account whose username and host both match wins; else the first username match.
    val acquire = users.find { it.host == sipHost } ?: users.firstOrNull()
    return if (acquire != null) {
      logHelper.error("BaseAction", "acquire != null ${acquire.host}")
      acquire.accountId
    } else {
      logHelper.log("BaseAction", "acquire == null")
      -1
    }
  }

  /**
   * Both endpoints get the same host and transport, and both feature configs share one LicenseInfo
   * instance, so enabling it enables both features.
   */
  fun buildProxyConfig(knownAccountId: Int, newProxyHost: String, newTransport: String): AccountPushConfig {
    val pushConfig = AccountPushConfig()
    pushConfig.accountId = knownAccountId
    val pushServer = ProxyEndpoint(newProxyHost, newTransport, "Push Proxy Server")
    val mediaProxyServer = ProxyEndpoint(newProxyHost, newTransport, "Media Proxy Server")
    val licenseInfo = LicenseInfo()
    licenseInfo.setEnabled(true)
    pushConfig.setConfig(
      FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS,
      FeatureConfig(mutableListOf(pushServer), licenseInfo)
    )
    pushConfig.setConfig(
      FeatureConfigs.FeatureType.RTP_MEDIA_PROXY,
      FeatureConfig(mutableListOf(mediaProxyServer), licenseInfo)
    )
    return pushConfig
  }

  /**
   * Builds the same structure as buildProxyConfig: one host serves both the push and the media
   * proxy endpoints.
   */
  fun buildPushConfig(accountId: Int, newPushHost: String, newTransport: String): AccountPushConfig {

    val pushConfig = AccountPushConfig()
    pushConfig.accountId = accountId
    val pushServer = ProxyEndpoint(newPushHost, newTransport, "Push Proxy Server")
    val mediaProxyServer = ProxyEndpoint(newPushHost, newTransport, "Media Proxy Server")
    val licenseInfo = LicenseInfo()
    licenseInfo.setEnabled(true)
    pushConfig.setConfig(
      FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS,
      FeatureConfig(mutableListOf(pushServer), licenseInfo)
    )
    pushConfig.setConfig(
      FeatureConfigs.FeatureType.RTP_MEDIA_PROXY,
      FeatureConfig(mutableListOf(mediaProxyServer), licenseInfo)
    )
    return pushConfig
  }

  /**
   * The same config object is stored once per feature type, so the database gets both the push and
   * the media proxy entries from one call.
   */
  fun applyProxyConfig(db: ValnorelDatabase, pushConfig: AccountPushConfig) {
    db.updatePushConfig(FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS, pushConfig)
    db.updatePushConfig(FeatureConfigs.FeatureType.RTP_MEDIA_PROXY, pushConfig)
  }
  /**
   * A blank header is dropped before anything is stored. With the default accountId of -1, the
   * header goes to every push-enabled account in nativeCore.list rather than to a single account.
   */
  fun processHeader(accountId: Int = -1, headerString: String, sipReqFlags: Int) {
    logHelper.error("BaseAction","processHeader accountId=$accountId headerString=$headerString sipReqFlags=$sipReqFlags")
    if (headerString.isBlank()) return
    if (accountId == -1) {
      ValnorelApp.getInstance().nativeCore.list.forEach {
        if (it.isEnablePushNotification) {
          PushHeadersContainer.storeHeaders(it.accountId, headerString, sipReqFlags)
        }
      }
    } else {
      PushHeadersContainer.storeHeaders(accountId, headerString, sipReqFlags)
    }

  }
}
