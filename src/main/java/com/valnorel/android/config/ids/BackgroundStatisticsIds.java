/*
 * A single int id, 2801, which is the only value in the 28xx block.
 */
package com.valnorel.android.config.ids;

public interface BackgroundStatisticsIds {
  int DISABLED_ITEMS = 2801;
}
