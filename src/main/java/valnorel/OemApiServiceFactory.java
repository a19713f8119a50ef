/*
 * Produces a ReportService from the Retrofit its provider returns; DaggerSslComponent passes the
 * OEM-host Retrofit provider. Each get() calls that provider and
 * NetworkModule.provideReportService anew, and the DoubleCheck wrapper in the component does the
 * caching.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class OemApiServiceFactory implements Factory<ReportService> {
  public final Provider<Retrofit> retrofitProvider;

  public OemApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReportService get() {
    return provideApiService(retrofitProvider.get());
  }

  public static OemApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new OemApiServiceFactory(retrofitProvider);
  }

  public static ReportService provideApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if NetworkModule returns null, so a
    // failed provider is reported where it happens.
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideReportService(retrofit));
  }
}
