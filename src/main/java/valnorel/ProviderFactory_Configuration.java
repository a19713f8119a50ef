/*
 * Stateless provider returning the configuration from AppModule, which reads it from ConfigStore
 * on every get; create hands out one shared factory.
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
public final class ProviderFactory_Configuration implements Factory<Configuration2> {
  @Override
  public Configuration2 get() {
    return provideConfiguration();
  }

  public static ProviderFactory_Configuration create() {
    // The holder's static field is built when that nested class first loads, so the factory is
    // made lazily and only once.
    return InstanceHolder.instance();
  }

  public static Configuration2 provideConfiguration() {
    // A null from ConfigStore.getConfiguration() fails here with a not-null error.
    return Preconditions.checkNotNullFromProvides(AppModule.provideConfiguration());
  }

  public static final class InstanceHolder {
    public static final ProviderFactory_Configuration INSTANCE = new ProviderFactory_Configuration();

    public static ProviderFactory_Configuration instance() {
      return INSTANCE;
    }
  }
}
