/*
 * Builds and holds the object graph behind AppComponent. initialize() chains one provider per
 * NetworkModule binding: the trust manager, the socket factory and the hostname verifier feed an
 * OkHttpClient, which feeds two Retrofit instances and then the three service interfaces. Every
 * provider is wrapped in DoubleCheck, so each object is made on its first get() and then reused.
 * Each inject method hands off to a fill method, which takes one service from its provider and
 * passes it to that class's members injector to set the field.
 */
package valnorel;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningConfig_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava", "cast", "deprecation", "nullness:initialization.field.uninitialized"})
public final class DaggerSslComponent {
  private DaggerSslComponent() {
  }

  // The builder takes no module instance; every provider in NetworkModule is static, so none is
  // needed.
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder() {
    }

    /**
     * Each call returns a new ComponentImpl, so objects are shared only among targets injected by
     * the same component; two builds give two separate clients and Retrofit graphs.
     */
    public AppComponent build() {
      return new ComponentImpl();
    }
  }

  public static final class ComponentImpl implements AppComponent {
    public final ComponentImpl componentImpl = this;

    /**
     * One instance reaches both the socket factory's SSLContext and the OkHttpClient, because both
     * read it through this DoubleCheck provider.
     */
    public Provider<X509TrustManager> provideTrustManagerProvider;

    public Provider<SSLSocketFactory> provideSslSocketFactoryProvider;

    public Provider<HostnameVerifier> provideHostnameVerifierProvider;

    public Provider<OkHttpClient> provideOkHttpClientProvider;

    public Provider<SimpleXmlConverterFactory> provideSimpleXmlConverterFactoryProvider;

    public Provider<ScalarsConverterFactory> provideScalarsConverterFactoryProvider;

    /**
     * Retrofit for the web host; it is also the source from which provideOemRetrofitProvider
     * copies its settings under another base URL.
     */
    public Provider<Retrofit> provideRetrofitProvider;

    public Provider<ApiService> provideApiServiceProvider;

    public Provider<Retrofit> provideOemRetrofitProvider;

    /**
     * PurchaseService built on the OEM-host Retrofit; only the Oem purchase and request classes
     * receive it.
     */
    public Provider<PurchaseService> providePurchaseServiceProvider;

    /**
     * Holds a ReportService built on the OEM-host Retrofit; the three report classes receive it.
     */
    public Provider<ReportService> provideApiServiceProvider2;

    /**
     * All providers must exist before any inject call, so the constructor sets them at once; no
     * network object is built yet, since DoubleCheck defers each one to its first get().
     */
    public ComponentImpl() {

      initialize();

    }

    @SuppressWarnings("unchecked")
    public final void initialize() {
      // Order matters: each create() call captures providers assigned on earlier lines, so using a
      // field before its own line would capture null.
      this.provideTrustManagerProvider = DoubleCheck.provider(TrustManager_Factory.create());
      this.provideSslSocketFactoryProvider = DoubleCheck.provider(SslSocketFactory_Factory.create(provideTrustManagerProvider));
      this.provideHostnameVerifierProvider = DoubleCheck.provider(HostnameVerifierFactory.create());
      // The client takes the same trust manager provider as the socket factory, so the socket
      // factory and the client share one trust manager.
      this.provideOkHttpClientProvider = DoubleCheck.provider(OkHttpClient_Factory.create(provideSslSocketFactoryProvider, provideTrustManagerProvider, provideHostnameVerifierProvider));
      this.provideSimpleXmlConverterFactoryProvider = DoubleCheck.provider(SimpleXmlConverterFactoryFactory.create());
      this.provideScalarsConverterFactoryProvider = DoubleCheck.provider(ScalarsConverterFactoryFactory.create());
      // Both converter providers feed the web-host Retrofit; NetworkModule decides the order in
      // which they are registered.
      this.provideRetrofitProvider = DoubleCheck.provider(Retrofit_Factory.create(provideOkHttpClientProvider, provideSimpleXmlConverterFactoryProvider, provideScalarsConverterFactoryProvider));
      this.provideApiServiceProvider = DoubleCheck.provider(RestApi_Factory.create(provideRetrofitProvider));
      // The OEM Retrofit is derived from the web-host Retrofit, so it shares the client and
      // converters and differs only in base URL.
      this.provideOemRetrofitProvider = DoubleCheck.provider(OemRetrofit_Factory.create(provideRetrofitProvider));
      this.providePurchaseServiceProvider = DoubleCheck.provider(OemApi_Factory.create(provideOemRetrofitProvider));
      this.provideApiServiceProvider2 = DoubleCheck.provider(OemApiServiceFactory.create(provideOemRetrofitProvider));
    }

    /**
     * The inject methods below only forward to fill methods; those return the same instance they
     * were given, and callers may ignore it.
     */
    @Override
    public void inject(OemDeveloperPayload target) {
      fillOemDeveloperPayload(target);
    }

    @Override
    public void inject(OemRequest target) {
      fillOemRequest(target);
    }

    @Override
    public void injectOemV2OwnedProducts(OemV2OwnedProducts target) {
      fillOemV2OwnedProducts(target);
    }

    @Override
    public void inject(CallThroughHandler2 target) {
      fillCallThroughHandler(target);
    }

    @Override
    public void injectOemRecordPurchase(OemRecordPurchase target) {
      fillOemRecordPurchase(target);
    }

    @Override
    public void inject(OemCheckPurchase target) {
      fillOemCheckPurchase(target);
    }

    @Override
    public void inject(JavaCrashReport target) {
      fillJavaCrashReport(target);
    }

    @Override
    public void inject(LogReport target) {
      fillLogReport(target);
    }

    @Override
    public void inject(NativeCrashReport target) {
      fillNativeCrashSender(target);
    }

    @Override
    public void inject(ChooseProviderFragment target) {
      fillApiServiceClient(target);
    }

    @Override
    public void inject(ProviderFragment target) {
      fillApiServiceConsumer(target);
    }

    @Override
    public void inject(SendMailReviewDialog target) {
      fillSendMailReviewDialog(target);
    }

    @Override
    public void inject(BalanceRequest target) {
      fillBalanceRequest(target);
    }

    @Override
    public void inject(RateRequest target) {
      fillRateRequest(target);
    }

    @Override
    public void inject(QRProvisioningRequest target) {
      fillQRProvisioningRequest(target);
    }

    @Override
    public void injectProvisioningConfig(ProvisioningConfig target) {
      fillProvisioningConfig(target);
    }

    @CanIgnoreReturnValue
    public final ProvisioningConfig fillProvisioningConfig(ProvisioningConfig instance) {
      // The first get() on any provider builds its whole chain down to the trust manager; later
      // calls return the cached service.
      ProvisioningConfig_MembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final QRProvisioningRequest fillQRProvisioningRequest(QRProvisioningRequest instance) {
      QRProvisioningRequest_MembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final RateRequest fillRateRequest(RateRequest instance) {
      RateRequest_MembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final BalanceRequest fillBalanceRequest(BalanceRequest instance) {
      BalanceRequest_MembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final SendMailReviewDialog fillSendMailReviewDialog(SendMailReviewDialog instance) {
      SendMailReviewDialogMembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final ProviderFragment fillApiServiceConsumer(ProviderFragment instance) {
      ProviderFragmentMembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final ChooseProviderFragment fillApiServiceClient(ChooseProviderFragment instance) {
      ChooseProviderFragmentMembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final NativeCrashReport fillNativeCrashSender(NativeCrashReport instance) {
      // Crash and log report classes receive ReportService, whose relative paths resolve against
      // the OEM host.
      NativeCrashReportMembersInjector.injectRestApi(instance, provideApiServiceProvider2.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final LogReport fillLogReport(LogReport instance) {
      LogReportMembersInjector.injectRestApi(instance, provideApiServiceProvider2.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final JavaCrashReport fillJavaCrashReport(JavaCrashReport instance) {
      JavaCrashReportMembersInjector.injectRestApi(instance, provideApiServiceProvider2.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final OemCheckPurchase fillOemCheckPurchase(OemCheckPurchase instance) {
      // Purchase classes receive PurchaseService from the OEM-host Retrofit.
      OemCheckPurchaseMembersInjector.injectRestApi(instance, providePurchaseServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final OemRecordPurchase fillOemRecordPurchase(OemRecordPurchase instance) {
      OemRecordPurchaseMembersInjector.injectRestApi(instance, providePurchaseServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final CallThroughHandler2 fillCallThroughHandler(CallThroughHandler2 instance) {
      // CallThroughHandler2 receives the web-host ApiService, unlike the Oem classes injected
      // around it.
      CallThroughHandlerMembersInjector.injectRestApi(instance, provideApiServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final OemV2OwnedProducts fillOemV2OwnedProducts(OemV2OwnedProducts instance) {
      OemV2OwnedProductsMembersInjector.injectRestApi(instance, providePurchaseServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final OemDeveloperPayload fillOemDeveloperPayload(OemDeveloperPayload instance) {
      OemDeveloperPayloadMembersInjector.injectRestApi(instance, providePurchaseServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    public final OemRequest fillOemRequest(OemRequest instance) {
      OemRequestMembersInjector.injectRestApi(instance, providePurchaseServiceProvider.get());
      return instance;
    }
  }
}
