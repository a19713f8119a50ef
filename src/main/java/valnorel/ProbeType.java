/*
 * Probe kinds: unknown, config, and TLS, TCP or UDP transport probes.
 */
package valnorel;

public enum ProbeType {
    E_PROBE_UNKNOWN,
    E_PROBE_CONFIG,
    E_PROBE_TLS,
    E_PROBE_TCP,
    E_PROBE_UDP
}
