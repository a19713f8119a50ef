/*
 * Ten consecutive int ids from 401 to 410. They are compile-time constants, so they are inlined
 * into any class that reads them, and renumbering means recompiling those callers.
 */
package com.valnorel.android.config.ids;

public interface AppBehaviourIds {
  int GO_TO_GSM = 401;
  int USE_GLOBAL_RINGTONE = 402;
  int WRITE_IN_CALL_LOGS = 403;
  int RECIPIENT_LIMIT = 404;
  int READ_CALL_LOG_PERMISSION = 405;
  int USE_DEFAULT_CURRENCY_FOR_BALANCE = 406;
  int USE_CUSTOM_FONT = 407;
  int CONFIG_EDITOR_FIELD_ORDER_PRIMARY = 408;
  int USE_PHONE_NUMBER_RULE = 409;
  int ENABLE_ANR_WATCHDOG = 410;
}
