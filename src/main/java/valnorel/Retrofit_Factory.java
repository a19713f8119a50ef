/*
 * Dagger factory for the unqualified singleton Retrofit. Each get resolves an OkHttpClient, a
 * Simple XML converter factory and a scalars converter factory and gives them to
 * NetworkModule.provideRetrofit, which turns a null result into an exception. Its output type is
 * what RestApi_Factory and OemRetrofit_Factory take as input.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Creates {@link Retrofit} instance
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class Retrofit_Factory implements Factory<Retrofit> {
  public final Provider<OkHttpClient> okHttpClientProvider;

  public final Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider;

  public final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  public Retrofit_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.simpleXmlConverterFactoryProvider = simpleXmlConverterFactoryProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are resolved left to right, OkHttpClient first, on every call. Whether a provider
    // returns a cached object depends on its own scope.
    return provideRetrofit(okHttpClientProvider.get(), simpleXmlConverterFactoryProvider.get(), scalarsConverterFactoryProvider.get());
  }

  public static Retrofit_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    return new Retrofit_Factory(okHttpClientProvider, simpleXmlConverterFactoryProvider, scalarsConverterFactoryProvider);
  }

  /**
   * Builds the Retrofit from parts that are already resolved, without a factory instance. create
   * only wraps providers and resolves nothing.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
      SimpleXmlConverterFactory simpleXmlConverterFactory,
      ScalarsConverterFactory scalarsConverterFactory) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideRetrofit(okHttpClient, simpleXmlConverterFactory, scalarsConverterFactory));
  }
}
