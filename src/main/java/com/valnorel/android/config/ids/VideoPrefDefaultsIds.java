/*
 * Five consecutive int ids from 2701 to 2705 in the 27xx block.
 */
package com.valnorel.android.config.ids;

public interface VideoPrefDefaultsIds {
  int ALWAYS_OFFER_VIDEO = 2701;
  int AUTOMATICALLY_ENABLE_SPEAKER_ON_VIDEO_CALL = 2702;
  int SELECT_VIDEO_SIZE = 2703;
  int SELECT_VIDEO_FPS = 2704;
  int VIDEO_BITRATE = 2705;
}
