package valnorel;

/**
 * Unknown comes before GSM, so ordinals are not grouped by meaning; append only.
 */
public enum ProtocolType
{
    PROTO_SIP,             ///< The SIP protocol
    PROTO_IAX,             ///< The IAX protocol

    PROTO_NA,              ///< The NA protocol

    PROTO_UNKNOWN,         ///< Unknown protocol

    PROTO_GSM,             ///< The gsm protocol
}
