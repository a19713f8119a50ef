/*
 * Ten consecutive int ids from 1401 to 1410 in the 14xx block. As implicit public static final
 * fields, their values are fixed at compile time.
 */
package com.valnorel.android.config.ids;

public interface DefaultValuesIds {
  int DEFAULT_SAMPLE_RATE = 1401;
  int CONSTANT_SUBSCRIBE_SECONDS = 1402;
  int VALNOREL_PROVISIONING_URL = 1403;
  int VALNOREL_PROVISIONING_URL_PARAMS = 1404;
  int RTP_SESSION_NAME = 1405;
  int RTP_USERNAME = 1406;
  int RULE_PHONE_NUMBER_LENGTH = 1407;
  int RULE_PHONE_NUMBER_PREFIX = 1408;
  int AUDIO_DRIVER_RESTART_DELAY_IN_MS = 1409;
  int CALL_THROUGH_BASE_URL = 1410;
}
