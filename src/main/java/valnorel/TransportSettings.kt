/*
 * A feature config over an insertion-ordered map, with an id defaulting to 0 and an accountId
 * defaulting to -1.
 */
package valnorel

import java.util.LinkedHashMap

open class TransportSettings : FeatureConfigs(LinkedHashMap()) {
    var id: Int = 0
    var accountId: Int = -1
}
