/*
 * Eight int ids from 2601 to 2608 in the 26xx block. Each shown group uses its own hundreds block,
 * so these never equal an id from another interface.
 */
package com.valnorel.android.config.ids;

public interface UiBehaviourIds {

  int SHOW_MISSED_CALLS_NOTIFICATION = 2601;
  int SHOW_INCOMING_CALL_SEND_MESSAGE = 2602;
  int ENABLE_VALNOREL_WIDGET = 2603;
  int HIDE_IN_CHAT_BAR_OPTIONS = 2604;
  int HIDE_FREQUENTLY_CALLED_CONTACTS = 2605;
  int SHOW_BANNER = 2606;
  int SHOW_CLEAR_TEST_PURCHASES_BUTTON = 2607;
  int SHOW_PUSH_PRIVATE_IP_CHECK_TOAST = 2608;
}
