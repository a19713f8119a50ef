/*
 * Child injection scope, built from a LoginModule, that fills a MainViewModel's fields.
 */
package valnorel;

import dagger.Subcomponent;

@Subcomponent(modules = LoginModule.class)
public interface ActivitySubcomponent {
  void inject2(MainViewModel mainViewModel);
}
