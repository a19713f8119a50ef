/*
 * Four int ids, 2201 to 2204, in the 22xx block.
 */
package com.valnorel.android.config.ids;

public interface PreferencesIds {

  int HIDDEN_PREFERENCES = 2201;
  int LOCKED_PREFERENCES = 2202;
  int REDIRECT_TO_PREMIUM_FEATURES_FROM_CODEC = 2203;
  int USE_DEFAULT_LABEL_FOR_PREMIUM_SECTION = 2204;
}
