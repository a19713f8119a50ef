/*
 * Stateless provider that asks AppModule for a new executors object on each get; create returns
 * one shared factory instance, and the component's caching wrapper keeps a single executors
 * object.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProviderFactory_AppStateHolder implements Factory<AppExecutors> {
  @Override
  public AppExecutors get() {
    return provideAppStateHolder();
  }

  public static ProviderFactory_AppStateHolder create() {
    return InstanceHolder.instance();
  }

  public static AppExecutors provideAppStateHolder() {
    // A null result fails here with a not-null error.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAppStateHolder());
  }

  public static final class InstanceHolder {
    public static final ProviderFactory_AppStateHolder INSTANCE = new ProviderFactory_AppStateHolder();

    public static ProviderFactory_AppStateHolder instance() {
      return INSTANCE;
    }
  }
}
