/*
 * Supplies a RestrictionsManager for dependency injection by passing the current Context from its
 * provider to AppModule.provideRestrictionsManager.
 */
package valnorel;

import android.content.Context;
import android.content.RestrictionsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
public final class RestrictionsManagerFactory implements Factory<RestrictionsManager> {
  public final Provider<Context> contextProvider;

  public RestrictionsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RestrictionsManager get() {
    return provideRestrictionsManager(contextProvider.get());
  }

  public static RestrictionsManagerFactory create(Provider<Context> contextProvider) {
    return new RestrictionsManagerFactory(contextProvider);
  }

  public static RestrictionsManager provideRestrictionsManager(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so get never returns
    // null; this factory itself calls the module again on every get.
    return Preconditions.checkNotNullFromProvides(AppModule.provideRestrictionsManager(context));
  }
}
