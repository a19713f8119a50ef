/*
 * Four server certificate usage modes: client only, common, dedicated, and generate.
 */
package valnorel;

public enum ServerCertUsage {
    E_SCUSR_CLIENT_ONLY,
    E_SCUSR_COMMON,
    E_SCUSR_DEDICATED,
    E_SCUSR_GENERATE
}
