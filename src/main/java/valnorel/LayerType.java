/*
 * Eight layer kinds: unknown, wrapper, and SIP, IAX, RTSP each with local variants.
 */
package valnorel;

public enum LayerType {
    E_LAYER_UNKNOWN,
    E_LAYER_WRAPPER,
    E_LAYER_SIP_LOCAL,
    E_LAYER_SIP,
    E_LAYER_IAX_LOCAL,
    E_LAYER_IAX,
    E_LAYER_RTSP_LOCAL,
    E_LAYER_RTSP
}
