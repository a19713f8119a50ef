/*
 * Holds one push event's raw fields and splits three of them lazily. to and from are split into
 * the text before and after '@', and proxy into an address and a transport type name. Each pair is
 * parsed at most once per instance. Equality and hash cover only the eight constructor fields.
 */
package valnorel

class PushEvent(
    val event: String, val proxy: String, val from: String, val to: String, val fid: String,
    val priority: Int, val ts: String, val extraHeader: String
) {

    private val toAddress: Pair<String, String> by lazy {
        splitUserHost(to)
    }
    private val proxyAddress: Pair<String, String> by lazy {
        parseProxyTransport()
    }
    private val fromAddress: Pair<String, String> by lazy {
        splitUserHost(from)
    }

    /**
     * Example: "host:5060?transport=TCP" gives ("host:5060", the TCP type name). Any '?' must be
     * followed by "transport=", because split[1] is read. Without '?', the transport is empty.
     */
    private fun parseProxyTransport(): Pair<String, String> {
        if (proxy.contains("?")) {
            val split = proxy.split("?transport=")
            val transport = split[1]
            return Pair(split[0], transportFromName(transport))
        }

        return Pair(proxy, "")
    }

    /**
     * Checked case-insensitively in the order tcp, udp, tls, so a name containing several picks
     * the first; unknown names give an empty string.
     */
    private fun transportFromName(transport: String): String {
        return if (transport.contains("tcp", true)) {
            TransportType.E_TRANSPORT_TCP.toString()
        } else if (transport.contains("udp", true)) {
            TransportType.E_TRANSPORT_UDP.toString()
        } else if (transport.contains("tls", true)) {
            TransportType.E_TRANSPORT_TLS.toString()
        } else {
            ""
        }
    }

    /**
     * Example: "100@host" gives ("100", "host"); text without '@' gives two empty strings, and any
     * parts after a second '@' are dropped.
     */
    private fun splitUserHost(userAtHostString: String): Pair<String, String> {
        if (userAtHostString.contains("@")) {
            val split = userAtHostString.split("@")
            return Pair(split[0], split[1])
        }

        return Pair("", "")
    }

    val toUser: String get() = toAddress.first
    val toHost: String get() = toAddress.second
    /**
     * proxyUser holds the proxy address and proxyHost holds the transport type name, as
     * parseProxyTransport returns them.
     */
    val proxyUser: String get() = proxyAddress.first
    val proxyHost: String get() = proxyAddress.second
    val fromUser: String get() = fromAddress.first

    override fun toString(): String {
        return "\nEvent(event='$event', \nproxy='$proxy', \nfrom='$from', \nto='$to', \nfid='$fid'" +
                ", \npriority=$priority, \nts='$ts', \nextraHeader='$extraHeader')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushEvent) return false

        if (event != other.event) return false
        if (proxy != other.proxy) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (fid != other.fid) return false
        if (priority != other.priority) return false
        if (ts != other.ts) return false
        if (extraHeader != other.extraHeader) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + fid.hashCode()
        result = 31 * result + priority
        result = 31 * result + ts.hashCode()
        result = 31 * result + extraHeader.hashCode()
        return result
    }


}
