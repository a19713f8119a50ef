/*
 * Holds mutable playback settings in public fields with no validation, and getSamplesPerFrame is
 * an alias that reads frameCount directly.
 */
package valnorel;

/**
 * Playback settings shared by the AudioTrackListener instances: the latency limit and mode, the
 * frame size in samples and the sample rate. The native playback side reads and writes the fields.
 */
public class CodecSettings {
    public int maxLevel;
    public boolean enabled;
    public int frameCount;
    public int sampleRate;

    public int getSamplesPerFrame() {
        return frameCount;
    }
}
