/*
 * Dagger factory for the singleton SSLSocketFactory. get resolves an X509TrustManager from
 * trustManagerProvider and hands it to NetworkModule.provideSslSocketFactory, throwing instead of
 * returning null. OkHttpClient_Factory also takes a trust manager of the same type, separately,
 * alongside the socket factory.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class SslSocketFactory_Factory implements Factory<SSLSocketFactory> {
  public final Provider<X509TrustManager> trustManagerProvider;

  public SslSocketFactory_Factory(Provider<X509TrustManager> trustManagerProvider) {
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public SSLSocketFactory get() {
    return provideSslSocketFactory(trustManagerProvider.get());
  }

  public static SslSocketFactory_Factory create(
      Provider<X509TrustManager> trustManagerProvider) {
    return new SslSocketFactory_Factory(trustManagerProvider);
  }

  /**
   * Lets a caller that already holds a trust manager build the socket factory directly.
   */
  public static SSLSocketFactory provideSslSocketFactory(X509TrustManager trustManager) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideSslSocketFactory(trustManager));
  }
}
