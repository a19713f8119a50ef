package valnorel;

/**
 * Ordinals may match a native table; the count entry sits before the unknown entry, so the unknown
 * entry is not counted.
 */
public enum NatType
{
   E_NETWORK_BLOCKED,             ///< The network unreachable
   E_NETWORK_SYMMETRIC_FW,        ///< The unknown firewall settings and unknown presence of Symmetric NAT
   E_NETWORK_OPEN,                ///< The open network
   E_NETWORK_FULLCONE_NAT,        ///< The fullcone NAT
   E_NETWORK_SYMMETRIC_NAT,       ///< The symmetric NAT
   E_NETWORK_PORTRESTRICTED_NAT,  ///< The port restricted NAT
   E_NETWORK_RESTRICTEDCONE_NAT,  ///< The stict cone NAT
   E_NETWORK_COUNT,               ///< Total enumerations of network
   E_NETWORK_UNKNOWN              ///< The network type was unrecognized
} ///< NAT types,rfc3489 based.
