/*
 * Creates ManagedConfigProvider instances for dependency injection from a Context provider and a
 * RestrictionsManager provider. get reads both providers at call time and passes their values to
 * newInstance, which calls the constructor. create and newInstance give static access to the same
 * two steps.
 */
package valnorel;

import android.content.Context;
import android.content.RestrictionsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class ManagedConfigProviderFactory implements Factory<ManagedConfigProvider> {
  public final Provider<Context> contextProvider;

  public final Provider<RestrictionsManager> restrictionsManagerProvider;

  public ManagedConfigProviderFactory(Provider<Context> contextProvider,
      Provider<RestrictionsManager> restrictionsManagerProvider) {
    this.contextProvider = contextProvider;
    this.restrictionsManagerProvider = restrictionsManagerProvider;
  }

  @Override
  public ManagedConfigProvider get() {
    // Nothing is cached here, so each call builds a new ManagedConfigProvider and queries both
    // upstream providers again.
    return newInstance(contextProvider.get(), restrictionsManagerProvider.get());
  }

  public static ManagedConfigProviderFactory create(Provider<Context> contextProvider,
      Provider<RestrictionsManager> restrictionsManagerProvider) {
    return new ManagedConfigProviderFactory(contextProvider, restrictionsManagerProvider);
  }

  public static ManagedConfigProvider newInstance(Context context,
      RestrictionsManager restrictionsManager) {
    return new ManagedConfigProvider(context, restrictionsManager);
  }
}
