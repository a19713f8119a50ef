/*
 * Two int ids, 1801 and 1802, in the 18xx block.
 */
package com.valnorel.android.config.ids;

public interface ExpirationIds {
  int TIME_LIMITED_VERSION = 1801;
  int TIME_LIMITED_VERSION_EXPIRE_DATE = 1802;
}
