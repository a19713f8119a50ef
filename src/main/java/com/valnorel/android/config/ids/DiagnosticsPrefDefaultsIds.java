/*
 * Two int ids, 1501 and 1502, in the 15xx block.
 */
package com.valnorel.android.config.ids;

public interface DiagnosticsPrefDefaultsIds {
  int ENABLE_DEBUG_LOG = 1501;
  int ENABLE_AUDIO_HIGH_THREAD_STATS = 1502;
}
