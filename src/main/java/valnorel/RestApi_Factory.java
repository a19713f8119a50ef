/*
 * Dagger factory for the singleton ApiService that the request classes use. get takes a Retrofit
 * from retrofitProvider and turns it into the service through NetworkModule.provideApiService,
 * throwing rather than returning null. create wraps a provider, and provideRestApi serves callers
 * that already hold a Retrofit.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class RestApi_Factory implements Factory<ApiService> {
  public final Provider<Retrofit> retrofitProvider;

  public RestApi_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideRestApi(retrofitProvider.get());
  }

  public static RestApi_Factory create(Provider<Retrofit> retrofitProvider) {
    return new RestApi_Factory(retrofitProvider);
  }

  public static ApiService provideRestApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideApiService(retrofit));
  }
}
