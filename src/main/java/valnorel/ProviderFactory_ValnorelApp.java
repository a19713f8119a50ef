/*
 * Each get casts the provided context, so the component's Application binding must be a
 * ValnorelApp or the first get throws ClassCastException. The component caches the result, so
 * every requester shares that one object.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory exposing the application context as ValnorelApp.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProviderFactory_ValnorelApp implements Factory<ValnorelApp> {
  public final Provider<Context> contextProvider;

  public ProviderFactory_ValnorelApp(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ValnorelApp get() {
    // Reading the context lazily means the cast fails at first use, not when the factory is made.
    return provideValnorelApp(contextProvider.get());
  }

  public static ValnorelApp provideValnorelApp(Context aContext) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideValnorelApp(aContext));
  }

  public static ProviderFactory_ValnorelApp create(Provider<Context> contextProvider) {
    return new ProviderFactory_ValnorelApp(contextProvider);
  }
}
