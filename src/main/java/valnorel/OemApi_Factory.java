/*
 * Dagger factory for the PurchaseService bound under the OemUrl qualifier in singleton scope. Each
 * get pulls a Retrofit from its provider and hands it to NetworkModule.providePurchaseService.
 * provideOemApi throws when that module method returns null, so callers never receive null from
 * it.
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
public final class OemApi_Factory implements Factory<PurchaseService> {
  public final Provider<Retrofit> retrofitProvider;

  public OemApi_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PurchaseService get() {
    return provideOemApi(retrofitProvider.get());
  }

  public static OemApi_Factory create(Provider<Retrofit> retrofitProvider) {
    return new OemApi_Factory(retrofitProvider);
  }

  public static PurchaseService provideOemApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.providePurchaseService(retrofit));
  }
}
