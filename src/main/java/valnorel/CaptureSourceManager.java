/*
 * Keeps a list of sources without nulls or duplicates. The copy-on-write list lets callers iterate
 * the returned live list while others add or remove entries.
 */
package valnorel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera sources that currently feed video calls.
 */
public class CaptureSourceManager {
    public final List<CaptureSource> sources = new CopyOnWriteArrayList<>();

    public void addCaptureSource(CaptureSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeCaptureSource(CaptureSource source) {
        sources.remove(source);
    }

    public List<CaptureSource> getCaptureSources() {
        return sources;
    }
}
