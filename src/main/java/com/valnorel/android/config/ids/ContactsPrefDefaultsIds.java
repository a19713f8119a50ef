/*
 * Two int ids, 1201 and 1202, in the 12xx block.
 */
package com.valnorel.android.config.ids;

public interface ContactsPrefDefaultsIds {
  int CONTACTS_SORT_ORDER = 1201;
  int NAME_FORMAT = 1202;
}
