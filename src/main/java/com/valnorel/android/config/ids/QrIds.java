/*
 * Six consecutive int ids from 2501 to 2506 in the 25xx block.
 */
package com.valnorel.android.config.ids;

public interface QrIds {
  int QR_URL_SCHEME = 2501;
  int PREDEFINED_QR_CUSTOMER_SID = 2502;
  int VALNOREL_TEST_QR_CUSTOMER_SID = 2503;
  int QR_ID_LENGTH = 2504;
  int CHECK_QR_ID_LENGTH = 2505;
  int SHOW_QR_BUTTON_IN_SEARCH_FIELD = 2506;
}
