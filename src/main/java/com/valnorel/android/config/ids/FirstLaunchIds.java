/*
 * Three int ids, 1901 to 1903, in the 19xx block.
 */
package com.valnorel.android.config.ids;

public interface FirstLaunchIds {

  int START_FIRST_LAUNCH_ACTIVITY = 1901;
  int START_FIRST_LAUNCH_EVERY_TIME = 1902;
  int FIRST_LAUNCH_ON_APP_START = 1903;
}
