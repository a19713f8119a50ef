/*
 * Three int ids, 1001 to 1003, in the 10xx block.
 */
package com.valnorel.android.config.ids;

public interface CompanyInfoValuesIds {
  int APPLICATION_NAME = 1001;
  int HOME_FOLDER = 1002;
  int GOOGLE_PROJECT_ID = 1003;
}
