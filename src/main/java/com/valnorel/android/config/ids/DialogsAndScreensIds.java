/*
 * Seven int ids in the 16xx block, running from 1601 to 1608. No constant here takes 1603.
 */
package com.valnorel.android.config.ids;

public interface DialogsAndScreensIds {
  int SHOW_NEW_UPDATES_DIALOG = 1601;
  int SHOW_AUDIO_QUALITY_DIALOG = 1602;
  int SHOW_RATING_DIALOG = 1604;

  int SHOW_PRIVACY_POLICY_SCREEN = 1605;
  int SHOW_INITIAL_LOGIN_SCREEN = 1606;
  int SHOW_COMBO_AD_SCREEN = 1607;
  int SHOW_CONTACT_ACCOUNT_SELECTION_VIEW = 1608;
}
