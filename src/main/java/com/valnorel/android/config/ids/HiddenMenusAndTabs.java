/*
 * Three int ids, 2001 to 2003, in the 20xx block. Unlike its siblings, the name has no Ids suffix.
 */
package com.valnorel.android.config.ids;

public interface HiddenMenusAndTabs {
  int HIDDEN_NAV_DRAWER_MENU_ITEMS = 2001;
  int HIDDEN_MAIN_ACTIVITY_TABS = 2002;
  int HIDDEN_SETTINGS_MENU_ITEMS = 2003;
}
