package valnorel

import android.content.Context
import javax.inject.Inject

/**
 * Maps the managed configuration's SIP account to an account record, built as the login wizard
 * builds one.
 */
class MapMdmToAccountUseCase @Inject constructor(
    val context: Context,
    val mdmRepository: MdmDataRepository
) {

    /**
     * Null when the managed data holds no hostname or username. The transport is UDP, TCP or TLS;
     * any other value gives UDP.
     */
    fun mapToAccount(): AccountRecord? {
        val mdmData = mdmRepository.getMdmData().getOrNull() ?: return null
        if (mdmData.hostname.isEmpty() || mdmData.username.isEmpty()) return null
        val transport = when (mdmData.transportType.uppercase()) {
            "TCP" -> TransportType.E_TRANSPORT_TCP
            "TLS" -> TransportType.E_TRANSPORT_TLS
            else -> TransportType.E_TRANSPORT_UDP
        }
        return AccountBuilder(mdmData.hostname, mdmData.password, ProtocolType.PROTO_SIP, transport, mdmData.username)
            .buildAccount(context)
    }
}
