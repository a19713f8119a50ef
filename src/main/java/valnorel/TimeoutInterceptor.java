/*
 * For each Retrofit call, reads the timeout annotations on the service interface method and
 * proceeds with a chain that uses those values. A kind of timeout with no annotation keeps the
 * value the chain already has. Only the chain for this one request changes; the OkHttpClient's own
 * settings are untouched.
 */
package valnorel;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

/**
 * Interceptor for per-method setting of connect, read, write timeouts.
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The chain reports these in milliseconds, so MILLISECONDS is the default unit whenever a
        // method has no matching annotation.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        TimeUnit defaultTimeUnit = TimeUnit.MILLISECONDS;

        // The Invocation tag exists only for requests built by Retrofit; other requests give null
        // and pass through with the client's timeouts.
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) {
            return chain.proceed(request);
        }

        // method() is the interface method called; for ApiService.getProvisioning this yields
        // timeout 20 and unit SECONDS.
        ConnectTimeout connectTimeAnnotation = invocation.method().getAnnotation(ConnectTimeout.class);

        TimeUnit connectTimeUnit = defaultTimeUnit;
        // The number and unit are taken together, so an annotated value is never read in the
        // default millisecond unit.
        if (connectTimeAnnotation != null) {
            connectTimeout = connectTimeAnnotation.timeout();
            connectTimeUnit = connectTimeAnnotation.timeUnit();
        }

        ReadTimeout readTimeAnnotation = invocation.method().getAnnotation(ReadTimeout.class);

        TimeUnit readTimeUnit = defaultTimeUnit;
        if (readTimeAnnotation != null) {
            readTimeout = readTimeAnnotation.timeout();
            readTimeUnit = readTimeAnnotation.timeUnit();
        }

        WriteTimeout writeTimeAnnotation = invocation.method().getAnnotation(WriteTimeout.class);

        TimeUnit writeTimeUnit = defaultTimeUnit;
        if (writeTimeAnnotation != null) {
            writeTimeout = writeTimeAnnotation.timeout();
            writeTimeUnit = writeTimeAnnotation.timeUnit();
        }

        request = request.newBuilder().build();

        // Each withXxxTimeout returns a new chain, so the values apply only to this proceed;
        // OkHttp accepts such changes only from application interceptors, which is how
        // NetworkModule adds this one.
        return chain.withConnectTimeout(connectTimeout, connectTimeUnit).withReadTimeout(readTimeout, readTimeUnit)
                .withWriteTimeout(writeTimeout, writeTimeUnit).proceed(request);
    }

    /**
     * RUNTIME retention lets getAnnotation find the annotation through reflection; without it the
     * interceptor would always see null.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ConnectTimeout {
        int timeout();

        TimeUnit timeUnit();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ReadTimeout {
        int timeout();

        TimeUnit timeUnit();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface WriteTimeout {
        int timeout();

        TimeUnit timeUnit();
    }
}
