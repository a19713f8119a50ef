/*
 * Holds a callback with its maximum period, last trigger time and expiry time; currentPeriod
 * starts at maxPeriod.
 */
package valnorel

class PeriodicTask(
    val maxPeriod: Int, val callback: Runnable,
    var lastTriggerTime: Long
) {
    var currentPeriod: Int
    var expiryTime: Long = 0

    fun simplifyName(obj: Any): String {
        var s = obj.toString()
        val pos = s.indexOf('$')
        if (pos > 0) s = s.substring(pos + 1)
        return s
    }

    override fun toString(): String {
        val hexHashCode: String = super.toString().substring(super.toString().indexOf("@"))
        // Prints the '@' hash suffix of Object.toString, then maxPeriod/1000 twice, then the
        // callback's text after its first '$' (a '$' at index 0 keeps the whole text).
        return hexHashCode + ":" + maxPeriod / 1000 + ":" + maxPeriod / 1000 + ":" + simplifyName(callback)
    }

    init {
        this.currentPeriod = maxPeriod
    }
}
