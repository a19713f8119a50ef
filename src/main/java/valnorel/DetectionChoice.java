/*
 * Defines the four detection rows, each with a label, protocol, transport and probe type, plus
 * mutable status and check state. Enum constants are single shared instances, so that state is
 * shared by every user of the enum. forProbeType maps a probe result back to its row, and select
 * leaves exactly one row checked.
 */
package valnorel;

/**
 * One row of the detection page: a protocol and transport that the wizard probes. Each row keeps
 * its detection status and whether the user (or the detection result) has checked it.
 */
public enum DetectionChoice {
    SIP_TLS("SIP TLS", ProtocolType.PROTO_SIP, TransportType.E_TRANSPORT_TLS, ProbeType.E_PROBE_TLS),
    SIP_TCP("SIP TCP", ProtocolType.PROTO_SIP, TransportType.E_TRANSPORT_TCP, ProbeType.E_PROBE_TCP),
    SIP_UDP("SIP UDP", ProtocolType.PROTO_SIP, TransportType.E_TRANSPORT_UDP, ProbeType.E_PROBE_UDP),
    /**
     * This row has no probe type, so forProbeType never returns it.
     */
    IAX_UPD("IAX UDP", ProtocolType.PROTO_IAX, TransportType.E_TRANSPORT_UDP, null);

    /**
     * Thrown by {@link #forProbeType} for probe states that have no row (unknown, config).
     */
    public static class ChoiceLookupException extends Exception {
        public ChoiceLookupException(String message) {
            super(message);
        }
    }

    /**
     * How long the row's progress bar runs, in milliseconds: the IAX test registration is given up
     * after five seconds (DetectionFragment.DelayedCancelTask), the SIP probes get the same time.
     */
    private static final int PROGRESS_TIME_MS = 5000;

    private final String label;
    private final ProtocolType protocol;
    private final TransportType transport;
    private final ProbeType probeType;
    /**
     * Every row starts UNTESTED and unchecked when the enum class loads, and later changes stay on
     * the shared constant.
     */
    private DetectionStatus status = DetectionStatus.UNTESTED;
    private boolean checked;

    DetectionChoice(String label, ProtocolType protocol, TransportType transport, ProbeType probeType) {
        this.label = label;
        this.protocol = protocol;
        this.transport = transport;
        this.probeType = probeType;
    }

    public static DetectionChoice forProbeType(ProbeType type) throws ChoiceLookupException {
        for (DetectionChoice choice : values()) {
            // The null check keeps a null type from matching the IAX row, whose probe type is
            // null, so a null type throws.
            if (choice.probeType != null && choice.probeType == type) {
                return choice;
            }
        }
        throw new ChoiceLookupException("No detection row for probe state " + type);
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public TransportType getTransport() {
        return transport;
    }

    public DetectionStatus getStatus() {
        return status;
    }

    public void setStatus(DetectionStatus status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Checks this row and unchecks the others; only one row is chosen at a time.
     */
    public void select() {
        for (DetectionChoice choice : values()) {
            // Writes the field directly on every constant, so a second select moves the check:
            // SIP_UDP.select() leaves only SIP_UDP checked.
            choice.checked = choice == this;
        }
    }

    public int getProgressTime() {
        // Every row returns the same time, whatever its protocol.
        return PROGRESS_TIME_MS;
    }

    @Override
    public String toString() {
        return label;
    }
}
