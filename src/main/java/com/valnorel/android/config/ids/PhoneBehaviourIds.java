/*
 * Eleven consecutive int ids from 2101 to 2111 in the 21xx block. Because they are compile-time
 * constants, they can serve as case labels in a switch on an int id.
 */
package com.valnorel.android.config.ids;

public interface PhoneBehaviourIds {

  int ENABLE_POLL_EVENTS_SERVICE_START_ON_SCREEN_START = 2101;
  int ENABLE_POLL_EVENT_SERVICE_START_ON_NETWORK_CHANGE = 2102;
  int ENABLE_RELIABLE_PROVISIONAL = 2103;
  int ENABLE_SIP_HEADER_DUMP = 2104;
  int ENABLE_RELOAD_ACCOUNTS_INTENT = 2105;
  int ENABLE_USER_BINDING_PARAM = 2106;
  int ENABLE_USER_HEADER_ADDING = 2107;
  int ENABLE_RESTART_AUDIO_DRIVER = 2108;
  int ENABLE_GLOBAL_PUSH_SETTINGS = 2109;
  int ENABLE_BACKGROUND_STATISTICS = 2110;
  int ENABLE_PRIVATE_IP_CHECK_FOR_PUSH = 2111;
}
