package valnorel;

/**
 * The count entry covers the three real transports; new ones go above it.
 */
public enum TransportType
{
    E_TRANSPORT_UDP,         ///< The UDP transport.
    E_TRANSPORT_TCP,         ///< The TCP transport.
    E_TRANSPORT_TLS,         ///< The TLS transport.
    E_TRANSPORT_COUNT,       ///< Total enumeration of transport types.
    E_TRANSPORT_UNKNOWN      ///< The unknown transport.
} ///< Transport types for registration.
