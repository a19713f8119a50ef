/*
 * Supplies the HostnameVerifier from NetworkModule as a Factory. create() returns one shared
 * holder instance. get() calls the static provider anew on every call, and the DoubleCheck wrapper
 * in DaggerSslComponent does the caching.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.net.ssl.HostnameVerifier;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class HostnameVerifierFactory implements Factory<HostnameVerifier> {
  private HostnameVerifierFactory() {
  }

  public static HostnameVerifierFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HostnameVerifier provideHostnameVerifier() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideHostnameVerifier());
  }

  @Override
  public HostnameVerifier get() {
    return provideHostnameVerifier();
  }

  // The holder class creates the instance the first time create() touches it.
  public static final class InstanceHolder {
    public static final HostnameVerifierFactory INSTANCE = new HostnameVerifierFactory();
  }
}
