/*
 * Seven consecutive int ids from 701 to 707, all within the 7xx block.
 */
package com.valnorel.android.config.ids;

public interface CallsPrefDefaultsIds {

  int AUTO_ANSWER_INCOMING_CALLS = 701;
  int INSTANT_AUTO_ANSWER = 702;
  int KEEP_SETTINGS_AFTER_RESTART = 703;
  int ANSWER_AFTER = 704;
  int RECORD_ALL_CALLS = 705;
  int RECORD_CALLS_IN_MP3 = 706;
  int CALL_WAITING = 707;
}
