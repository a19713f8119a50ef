/*
 * Dagger factory for the OemUrl-qualified singleton Retrofit, derived from another Retrofit taken
 * from retrofitProvider through NetworkModule.provideOemRetrofit. The null check turns a null
 * result into an exception instead of a null binding. create wraps a provider, and the static
 * provide method serves callers that already hold a Retrofit.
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
@QualifierMetadata("com.valnorel.android.network.qualifiers.OemUrl")
@ScopeMetadata("javax.inject.Singleton")
public final class OemRetrofit_Factory implements Factory<Retrofit> {
  public final Provider<Retrofit> retrofitProvider;

  public OemRetrofit_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Retrofit get() {
    return provideOemRetrofit(retrofitProvider.get());
  }

  public static OemRetrofit_Factory create(Provider<Retrofit> retrofitProvider) {
    return new OemRetrofit_Factory(retrofitProvider);
  }

  public static Retrofit provideOemRetrofit(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideOemRetrofit(retrofit));
  }
}
