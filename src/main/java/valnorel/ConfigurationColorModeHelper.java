/*
 * Writes a color mode into the given Configuration, changing that object in place.
 */
package valnorel;

import android.content.res.Configuration;

public final class ConfigurationColorModeHelper {

  public static void setColorMode(Configuration configuration, int colorMode) {
    configuration.colorMode = colorMode;
  }

}
