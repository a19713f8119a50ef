/*
 * Eleven consecutive int ids from 501 to 511 in the 5xx block.
 */
package com.valnorel.android.config.ids;

/**
 * The values run without a gap, so the next free value in this block is 512.
 */
public interface AudioPrefDefaultsIds {
  int ENABLE_KEYPAD_VIBRATION = 501;
  int ENABLE_KEYPAD_TONES = 502;
  int ENABLE_ECHO_CANCELLATION = 503;
  int ENABLE_AUTOMATIC_GAIN_CONTROL = 504;
  int ENABLE_NOISE_SUPPRESSION = 505;
  int ENABLE_CALL_VIBRATION = 506;
  int SPEAKER_GAIN = 507;
  int SELECT_LATENCY_REDUCTION = 508;
  int ENABLE_PROXIMITY_SENSOR = 509;
  int ENABLE_RESAMPLER_REDUCE_CPU_USAGE = 510;
  int SELECT_AUDIO_DRIVER = 511;
}
