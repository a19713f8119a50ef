/*
 * Builds and holds the app's object graph. A builder takes the Application, and the app-level
 * implementation then wires providers in dependency order. It caches most shared services but
 * rebuilds the MDM use cases on each request, and its inject methods fill fields of the app,
 * activities and activation manager. A child implementation, made per LoginModule, adds a cached
 * privacy policy repository and fills a MainViewModel, reading app-level providers through static
 * accessors.
 */
package valnorel;

import android.app.Application;
import android.content.RestrictionsManager;

import androidx.enterprise.feedback.KeyedAppStatesReporter;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.valnorel.android.mdm.presentation.MdmInitActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

@DaggerGenerated
public final class DaggerValnorelComponent {
  public static AppComponent2.Builder builder() {
    return new Builder();
  }

  public static final class Builder implements AppComponent2.Builder {
    /**
     * Holds the required Application until build; it stays null if setApplication is never called.
     */
    public Application application;

    @Override
    public Builder setApplication(Application application) {
      // A null application throws NullPointerException here, before build is reached.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent2 build() {
      // Throws IllegalStateException when setApplication was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new AppComponentImpl(application);
    }
  }

  /**
   * One instance per newSubcomponent call, so each gets its own cached repository while sharing
   * the app-level singletons.
   */
  public static final class ActivityComponentImpl implements ActivitySubcomponent {
    public KvViewModelFactory loginViewModelDelegateFactory;

    public Provider<PrivacyPolicyRepository> privacyPolicyRepositoryProvider;

    public Provider<LoginViewModelFactory> loginViewModelFactoryProvider;

    public final AppComponentImpl appComponent;

    public final ActivityComponentImpl self = this;

    public ActivityComponentImpl(AppComponentImpl appComponent, LoginModule loginModule) {
      this.appComponent = appComponent;

       // Runs after appComponent is set because initialize reads app-level providers from it.
       initialize(loginModule);

    }

    public final void initialize(final LoginModule loginModule) {
      // The caching wrapper keeps one repository per child instance; its inputs are app-level
      // cached providers read through the static accessors.
      this.privacyPolicyRepositoryProvider = DoubleCheck.provider(LoginModule_ProvideLoginFactory.create(loginModule, AppComponentImpl.getApiServiceProvider(appComponent), AppComponentImpl.getWatcherProvider(appComponent), AppComponentImpl.getValnorelAppProvider(appComponent)));
      this.loginViewModelDelegateFactory = KvViewModelFactory.of(AppComponentImpl.getAppStatesProvider(appComponent));
      // Depends on the delegate factory built on the line above, so these two lines must stay in
      // this order.
      this.loginViewModelFactoryProvider = LoginViewModelFactoryImpl.create(loginViewModelDelegateFactory);

    }

    @Override
    public void inject2(MainViewModel mainViewModel) {
      injectMainViewModel(mainViewModel);
    }

    @CanIgnoreReturnValue
    public final MainViewModel injectMainViewModel(MainViewModel mainViewModel) {
      // Configuration and repository are resolved at injection time; the repository is the same
      // object for every injection through this child.
      LoginViewModelMembersInjector.injectConfiguration(mainViewModel, AppComponentImpl.getConfigurationProvider(appComponent).get());
      LoginViewModelMembersInjector.injectLoginScreensRepository(mainViewModel, privacyPolicyRepositoryProvider.get());
      LoginViewModelMembersInjector.injectMdmCheckFactory(mainViewModel, loginViewModelFactoryProvider.get());
      return mainViewModel;
    }
  }

  /**
   * Owns every app-level provider. Fields wrapped in DoubleCheck return one object for the
   * component's life; the create methods build new objects on each call.
   */
  public static final class AppComponentImpl implements AppComponent2 {
    /**
     * The Application given to the builder; the create methods pass it straight to constructors
     * that need a context.
     */
    public final Application application;

    public Provider<Application> applicationProvider;

    public Provider<AppExecutors> appStateHolderProvider;

    public Provider<X509TrustManager> trustManagerProvider;

    public Provider<SSLSocketFactory> sslSocketFactoryProvider;

    public Provider<HostnameVerifier> hostnameVerifierProvider;

    public Provider<OkHttpClient> okHttpClientProvider;

    public Provider<Configuration2> configurationProvider;

    public Provider<MdmDataCacheImpl> mdmDataCacheImplProvider;

    public Provider<RestrictionsManager> restrictionsManagerProvider;

    public Provider<ManagedConfigProvider> managedConfigProvider;

    public Provider<MdmDataRepositoryImpl> mdmDataRepositoryImplProvider;

    public Provider<MapMdmToConfigUseCase> mdmRepositoryProvider;

    public Provider<CheckMdmAvailableUseCase> checkMdmAvailableUseCaseProvider;

    public Provider<ConfigLoaderImpl> serviceProvider;

    public Provider<ConfigLoaderFactory> appServiceProvider;

    public Provider<KeyedAppStatesReporter> keyedAppStatesReporterProvider;

    public Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider;

    public Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<ApiService> apiServiceProvider;

    public Provider<PreferenceStore> preferenceStoreProvider;

    public Provider<ValnorelApp> valnorelAppProvider;

    public final AppComponentImpl self = this;

    public AppComponentImpl(Application applicationParam) {
      this.application = applicationParam;

       initialize(applicationParam);

    }

    public final MdmDataCacheImpl createMdmDataCacheImpl() {
      return new MdmDataCacheImpl(application);
    }

    public final ManagedConfigProvider createManagedConfigProvider() {
      return new ManagedConfigProvider(application, restrictionsManagerProvider.get());
    }

    public final MdmDataRepositoryImpl createMdmDataRepositoryImpl() {
      return new MdmDataRepositoryImpl(createMdmDataCacheImpl(), createManagedConfigProvider());
    }

    /**
     * Each call builds a new repository, which builds a new cache and managed config provider;
     * only the restrictions manager inside is shared.
     */
    public final CheckMdmAvailableUseCase createCheckMdmAvailableUseCase() {
      return new CheckMdmAvailableUseCase(createMdmDataRepositoryImpl());
    }

    public final CredentialSync createConfigurationUpdater() {
      return new CredentialSync(configurationProvider.get());
    }

    public final OnUpdatedMdmDataUseCase createOnUpdatedMdmDataUseCase() {
      return new OnUpdatedMdmDataUseCase(createCheckMdmAvailableUseCase(), createConfigurationUpdater());
    }

    public final MdmRestrictionsReceiver createMdmRestrictionsReceiver() {
      // createCheckMdmAvailableUseCase runs twice here, once directly and once inside the update
      // use case, so the receiver and that use case hold separate repository objects.
      return new MdmRestrictionsReceiver(restrictionsManagerProvider.get(), createOnUpdatedMdmDataUseCase(), createCheckMdmAvailableUseCase());
    }

    public final MapMdmToAccountUseCase createMapMdmToAccountUseCase() {
      return new MapMdmToAccountUseCase(application, createMdmDataRepositoryImpl());
    }

    public final MdmMessageSender createMdmMessageSender() {
      return new MdmMessageSender(keyedAppStatesReporterProvider.get());
    }

    public final ActivationResultReporter createActivationResultReporter() {
      // Gets its own check use case and a new message sender, though the reporter under the sender
      // is the shared cached one.
      return new ActivationResultReporter(createCheckMdmAvailableUseCase(), createMdmMessageSender());
    }

    public final DispatchingAndroidInjector<Object> createDispatchingInjector() {
      // Both maps are empty, so the injector has no per-class factories registered.
      return DispatchingAndroidInjector_Factory.newInstance(ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Static accessors let ActivityComponentImpl read this component's provider fields; each
     * returns the field as initialize set it, or null if called before initialize.
     */
    public static Provider<CheckMdmAvailableUseCase> getAppStatesProvider(AppComponentImpl impl) {
      return impl.checkMdmAvailableUseCaseProvider;
    }

    public static Provider<Configuration2> getConfigurationProvider(AppComponentImpl impl) {
      return impl.configurationProvider;
    }

    public static Provider<PreferenceStore> getWatcherProvider(AppComponentImpl impl) {
      return impl.preferenceStoreProvider;
    }

    public static Provider<ValnorelApp> getValnorelAppProvider(AppComponentImpl impl) {
      return impl.valnorelAppProvider;
    }

    public static Provider<ApiService> getApiServiceProvider(AppComponentImpl impl) {
      return impl.apiServiceProvider;
    }

    /**
     * Order matters: each factory keeps the provider objects passed to create, so a provider must
     * be assigned before any line that passes it on, or the factory would hold null.
     */
    public final void initialize(final Application applicationParam) {
      // Wraps the given application as a provider that returns that one object on every get.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      this.appStateHolderProvider = DoubleCheck.provider(ProviderFactory_AppStateHolder.create());
      this.trustManagerProvider = DoubleCheck.provider(TrustManager_Factory.create());
      this.sslSocketFactoryProvider = DoubleCheck.provider(SslSocketFactory_Factory.create(trustManagerProvider));
      this.hostnameVerifierProvider = DoubleCheck.provider(HostnameVerifierFactory.create());
      // The HTTP client gets the same trust manager instance the socket factory was built with,
      // since both come from one cached provider.
      this.okHttpClientProvider = DoubleCheck.provider(OkHttpClient_Factory.create(sslSocketFactoryProvider, trustManagerProvider, hostnameVerifierProvider));
      this.configurationProvider = DoubleCheck.provider(ProviderFactory_Configuration.create());
      // The raw Provider casts let the Application provider stand in where a Context or other
      // supertype provider is expected.
      this.mdmDataCacheImplProvider = MdmDataCacheImplFactory.create((Provider) applicationProvider);
      this.restrictionsManagerProvider = DoubleCheck.provider(RestrictionsManagerFactory.create((Provider) applicationProvider));
      this.managedConfigProvider = ManagedConfigProviderFactory.create((Provider) applicationProvider, restrictionsManagerProvider);
      // Not wrapped in DoubleCheck, so nothing here caches the repository between gets.
      this.mdmDataRepositoryImplProvider = DependencyFactory.create((Provider) mdmDataCacheImplProvider, (Provider) managedConfigProvider);
      this.mdmRepositoryProvider = MapMdmToConfigUseCase_Factory.create((Provider) mdmDataRepositoryImplProvider);
      this.checkMdmAvailableUseCaseProvider = ContactSourceFactory.create((Provider) mdmDataRepositoryImplProvider);
      // The loader provider is also unwrapped; the cache on the next line calls it only once, when
      // the config loader factory is first built.
      this.serviceProvider = ServiceFactory.create(configurationProvider, mdmRepositoryProvider, checkMdmAvailableUseCaseProvider);
      this.appServiceProvider = DoubleCheck.provider(MdmModule_ProvideAppServiceFactory.create((Provider) applicationProvider, appStateHolderProvider, okHttpClientProvider, configurationProvider, serviceProvider));
      this.keyedAppStatesReporterProvider = DoubleCheck.provider(KeyedAppStatesReporterFactory.create((Provider) applicationProvider));
      this.simpleXmlConverterFactoryProvider = DoubleCheck.provider(SimpleXmlConverterFactoryFactory.create());
      this.scalarsConverterFactoryProvider = DoubleCheck.provider(ScalarsConverterFactoryFactory.create());
      // Retrofit takes the cached HTTP client and the API service built from it is cached too, so
      // the login repository and the config loader share one client.
      this.retrofitProvider = DoubleCheck.provider(Retrofit_Factory.create(okHttpClientProvider, simpleXmlConverterFactoryProvider, scalarsConverterFactoryProvider));
      this.apiServiceProvider = DoubleCheck.provider(RestApi_Factory.create(retrofitProvider));
      this.preferenceStoreProvider = DoubleCheck.provider(ProviderFactory_PreferenceStore.create((Provider) applicationProvider));
      this.valnorelAppProvider = DoubleCheck.provider(ProviderFactory_ValnorelApp.create((Provider) applicationProvider));

    }

    @Override
    public ActivitySubcomponent newSubcomponent(LoginModule loginModule) {
      // A null module throws NullPointerException before any child is built.
      Preconditions.checkNotNull(loginModule);
      // Passes self so the child reads its providers from this component.
      return new ActivityComponentImpl(self, loginModule);
    }

    @Override
    public void inject5(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject4(MdmInitActivity mdmInitActivity) {
      injectMdmInitActivity(mdmInitActivity);
    }

    @Override
    public void inject3(ActivationManager activationManager) {
      injectActivationManager(activationManager);
    }

    @Override
    public void inject(ValnorelApp valnorelApp) {
      injectValnorelApp(valnorelApp);
    }

    @CanIgnoreReturnValue
    public final MainActivity injectMainActivity(MainActivity instance) {
      // Each injection builds a new receiver with fresh use cases; apart from the application,
      // only the restrictions manager and configuration are shared.
      MainActivityMdmInjector.injectMdmReceiverController(instance, createMdmRestrictionsReceiver());
      return instance;
    }

    @CanIgnoreReturnValue
    public final MdmInitActivity injectMdmInitActivity(MdmInitActivity instance) {
      MdmInitActivityMembersInjector.injectMapMdmToAccountUseCase(instance, createMapMdmToAccountUseCase());
      // The result handler is built inline with no dependencies, new on each injection.
      MdmInitActivityMembersInjector.injectNotifyMdmAccountCreationUseCase(instance, new SuccessResultHandler());
      return instance;
    }

    @CanIgnoreReturnValue
    public final ActivationManager injectActivationManager(ActivationManager instance) {
      InjectableActivationMembersInjector.injectNotifyMdmActivationResultUseCase(instance, createActivationResultReporter());
      return instance;
    }

    @CanIgnoreReturnValue
    public final ValnorelApp injectValnorelApp(ValnorelApp instance) {
      // The dispatching injector is set first, then the loader factory, configuration and
      // executors, each a cached singleton.
      DaggerApplication_MembersInjector.injectAndroidInjector(instance, createDispatchingInjector());
      // The first get here builds the config loader factory and its inputs, including the HTTP
      // client chain.
      ValnorelAppMembersInjector.injectConfigLoaderFactory(instance, appServiceProvider.get());
      ValnorelAppMembersInjector.injectConfiguration(instance, configurationProvider.get());
      ValnorelAppMembersInjector.injectExecutors(instance, appStateHolderProvider.get());
      return instance;
    }
  }
}
