/*
 * Provider that builds a preference store from the context supplied at get time; each get builds a
 * new store, so the component's caching wrapper is what makes it a single instance.
 */
package valnorel;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProviderFactory_PreferenceStore implements Factory<PreferenceStore> {
  public final Provider<Context> contextProvider;

  public ProviderFactory_PreferenceStore(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return providePreferenceStore(contextProvider.get());
  }

  public static ProviderFactory_PreferenceStore create(Provider<Context> contextProvider) {
    return new ProviderFactory_PreferenceStore(contextProvider);
  }

  public static PreferenceStore providePreferenceStore(Context aContext) {
    // A null store from AppModule fails here with a not-null error.
    return Preconditions.checkNotNullFromProvides(AppModule.providePreferenceStore(aContext));
  }
}
