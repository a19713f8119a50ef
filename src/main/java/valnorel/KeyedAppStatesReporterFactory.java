/*
 * Dagger factory that supplies a KeyedAppStatesReporter: get takes a Context from the provider and
 * passes it to AppModule.provideKeyedAppStatesReporter. checkNotNullFromProvides turns a null
 * result into an exception. The static create and provideReporter let callers build the factory or
 * run the provision directly.
 */
package valnorel;

import android.content.Context;

import androidx.enterprise.feedback.KeyedAppStatesReporter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class KeyedAppStatesReporterFactory implements Factory<KeyedAppStatesReporter> {
  public final Provider<Context> contextProvider;

  public KeyedAppStatesReporterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyedAppStatesReporter get() {
    // A fresh provision runs on each get; this factory keeps no instance itself.
    return provideReporter(contextProvider.get());
  }

  public static KeyedAppStatesReporterFactory create(Provider<Context> contextProvider) {
    return new KeyedAppStatesReporterFactory(contextProvider);
  }

  public static KeyedAppStatesReporter provideReporter(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideKeyedAppStatesReporter(context));
  }
}
