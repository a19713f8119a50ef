/*
 * Ten int ids from 301 to 313 in the 3xx block.
 */
package com.valnorel.android.config.ids;

public interface AdvancedPrefDefaultsIds {
  int STRIP_CHARS = 301;
  int START_WITH_ANDROID = 302;
  /**
   * This is 303, a different id from the DebugIds constant of the same name.
   */
  int USE_GOOGLE_ANALYTICS = 303;
  int SHOW_SERVICE_NOTIFICATION = 304;
  int RUN_ON_WIFI = 308;
  int RUN_ON_TWO_G = 309;
  int RUN_ON_THREE_G = 310;
  int RUN_ON_FOUR_G = 311;
  int USE_ONLY_STRONG_CIPHERS = 312;
  int SECURITY_PROTOCOL_SUITE = 313;
}
