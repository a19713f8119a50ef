/*
 * Six int ids numbered 101 to 106 in the 1xx block. Interface fields are implicitly public, static
 * and final.
 */
package com.valnorel.android.config.ids;

public interface AccountIds {

  int ACCOUNT_RECORDER_ALWAYS_DELETE = 101;
  int ACCOUNT_LIMIT = 102;
  int REMOVE_ACCOUNT_EDITING = 103;
  int ENABLE_ACCOUNT_SELECTION_DIALOG = 104;
  int USE_USERNAME_AS_ACCOUNT_NAME = 105;
  int USE_USERNAME_AS_AUTHENTICATION_USER = 106;
}
