/*
 * Defines the network bindings. A TLS socket factory is built over the platform's default trust
 * manager, and host names are checked with the platform default verifier. One OkHttpClient carries
 * TimeoutInterceptor. A Retrofit for the web host gets scalar and XML converters, and a second
 * Retrofit derived from it points at the OEM host. ApiService comes from the first Retrofit;
 * PurchaseService and ReportService come from the second, whose @OemUrl qualifier lets injection
 * tell the two Retrofit bindings apart. Every provider is a static @Singleton method.
 */
package valnorel;

import com.valnorel.android.network.qualifiers.OemUrl;

import dagger.Module;
import dagger.Provides;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.inject.Singleton;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

@Module
public class NetworkModule {
    @Provides
    @Singleton
    public static PurchaseService providePurchaseService(@OemUrl Retrofit retrofit) {
        return retrofit.create(PurchaseService.class);
    }

    @Provides
    @Singleton
    public static ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Provides
    @Singleton
    public static ReportService provideReportService(@OemUrl Retrofit retrofit) {
        return retrofit.create(ReportService.class);
    }

    @Provides
    @Singleton
    public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
                                           SimpleXmlConverterFactory simpleXmlConverterFactory,
                                           ScalarsConverterFactory scalarsConverterFactory) {
        // Retrofit tries converter factories in the order they are added, so String bodies go to
        // the scalars converter and other types fall through to SimpleXml.
        return new Retrofit.Builder()
                .client(okHttpClient)
                // The system property valnorel.www.url points the web host elsewhere, e.g. at this
                // machine for test runs.
                .baseUrl(System.getProperty("valnorel.www.url", "https://www.softphone.example/"))
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(simpleXmlConverterFactory)
                .build();
    }

    @Provides
    @Singleton
    @OemUrl
    public static Retrofit provideOemRetrofit(Retrofit retrofit) {
        // newBuilder keeps the client and converters, so only the base URL changes; relative paths
        // in PurchaseService and ReportService resolve against the OEM host.
        return retrofit.newBuilder()
                // The system property valnorel.oem.url points the purchase and report host elsewhere,
                // e.g. at this machine for test runs.
                .baseUrl(System.getProperty("valnorel.oem.url", "https://oem.softphone.example/"))
                .build();
    }

    @Provides
    @Singleton
    public static ScalarsConverterFactory provideScalarsConverterFactory() {
        return ScalarsConverterFactory.create();
    }

    @Provides
    @Singleton
    public static OkHttpClient provideOkHttpClient(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager,
                                                   HostnameVerifier hostnameVerifier) {
        // Starts from OkHttp defaults; TimeoutInterceptor is added as an application interceptor,
        // so it sees each request's Retrofit Invocation tag and may change the chain's timeouts.
        return new OkHttpClient().newBuilder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(hostnameVerifier)
                .addInterceptor(new TimeoutInterceptor())
                .build();
    }

    @Provides
    @Singleton
    public static SSLSocketFactory provideSslSocketFactory(X509TrustManager trustManager) {
        try {
            // A null key manager array means no client certificate is offered; a null SecureRandom
            // lets the provider choose its default.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Provides
    @Singleton
    public static SimpleXmlConverterFactory provideSimpleXmlConverterFactory() {
        return SimpleXmlConverterFactory.create();
    }

    @Provides
    @Singleton
    public static HostnameVerifier provideHostnameVerifier() {
        return NetworkModule::verifyHostname;
    }

    @Provides
    @Singleton
    public static X509TrustManager provideTrustManager() {
        // Uses the platform's default trust store
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The first X509TrustManager found among the factory's trust managers is returned.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            // handled below
        }
        // Reached when either exception is caught or the factory returns no X509TrustManager, so
        // the provider never returns null.
        throw new IllegalStateException("No default X509TrustManager available");
    }

    /**
     * Delegates to the platform default verifier, which matches the hostname against the
     * certificate in the session.
     */
    public static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
