/*
 * Six consecutive int ids from 901 to 906 in the 9xx block.
 */
package com.valnorel.android.config.ids;

public interface ColorsIds {

  int DEFAULT_THEME_ID = 901;
  int CONFIG_PRIMARY_LIGHT = 902;
  int CONFIG_PRIMARY_DARK = 903;
  int CONFIG_SECONDARY_LIGHT = 904;
  int CONFIG_SECONDARY_DARK = 905;
  int LOCKED_THEMES = 906;
}
