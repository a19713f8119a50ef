/*
 * Creates a new, empty Android ResourcesLoader on each call of its one static method.
 */
package valnorel;

import android.content.res.loader.ResourcesLoader;

public final class ResourcesLoaderFactory {
  public static ResourcesLoader newResourcesLoader() {
    return new ResourcesLoader();
  }
}
