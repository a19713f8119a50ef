/*
 * Dagger factory for the singleton OkHttpClient. Each get draws an SSL socket factory, a trust
 * manager and a hostname verifier from their providers, in that order, and passes all three to
 * NetworkModule.provideOkHttpClient; a null result becomes an exception. In this package,
 * SslSocketFactory_Factory and TrustManager_Factory produce the first two types, and the socket
 * factory is itself built from a trust manager.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class OkHttpClient_Factory implements Factory<OkHttpClient> {
  /**
   * Providers are stored unresolved, so nothing is created until get runs.
   */
  public final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  public final Provider<X509TrustManager> trustManagerProvider;

  public final Provider<HostnameVerifier> hostnameVerifierProvider;

  public OkHttpClient_Factory(Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<HostnameVerifier> hostnameVerifierProvider) {
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagerProvider = trustManagerProvider;
    this.hostnameVerifierProvider = hostnameVerifierProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(sslSocketFactoryProvider.get(), trustManagerProvider.get(), hostnameVerifierProvider.get());
  }

  public static OkHttpClient_Factory create(
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<HostnameVerifier> hostnameVerifierProvider) {
    return new OkHttpClient_Factory(sslSocketFactoryProvider, trustManagerProvider, hostnameVerifierProvider);
  }

  public static OkHttpClient provideOkHttpClient(SSLSocketFactory sslSocketFactory,
      X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
    // Lets callers that already hold the three parts build the client without providers, with the
    // same null check.
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideOkHttpClient(sslSocketFactory, trustManager, hostnameVerifier));
  }
}
