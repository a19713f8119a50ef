/*
 * Fourteen consecutive int ids from 1301 to 1314 in the 13xx block.
 */
package com.valnorel.android.config.ids;

public interface DebugIds {
  int SEND_DEBUG_LOG_ON_USER_REMOVAL = 1301;
  int SEND_DEBUG_MAIL = 1302;
  int ENABLE_LIBRARY_LOGGER_TO_FILE = 1303;
  int DEBUG_LEVEL = 1304;
  int ENABLE_LOG_TO_FILE = 1305;
  int ALLOW_PHRASE_UNLOCK_DEBUG_MODE = 1306;
  int PHRASE_TO_UNLOCK_DEBUG_MODE = 1307;
  int DEBUG_LOG_FILE_LENGTH_LIMIT = 1308;
  int ENABLE_DETAILED_ERRORS = 1309;
  int NATIVE_CRASH_EMAIL_DESTINATION_ADDRESS = 1310;
  int DEBUG_EMAIL_DESTINATION_ADDRESS = 1311;
  /**
   * This is 1312, not the 303 held by AdvancedPrefDefaultsIds.USE_GOOGLE_ANALYTICS, so the two
   * same-named constants are not interchangeable.
   */
  int USE_GOOGLE_ANALYTICS = 1312;
  int FLUSH_APP_LOG_ON_EVERY_MESSAGE = 1313;
  int ENABLE_CRASH_SOUND = 1314;
}
