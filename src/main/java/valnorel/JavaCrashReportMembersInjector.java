/*
 * Dagger MembersInjector that fills JavaCrashReport.restApi. injectMembers takes a value from the
 * provider on each call, and the static helper assigns the field directly, so it can also be used
 * without an injector instance.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class JavaCrashReportMembersInjector implements MembersInjector<JavaCrashReport> {
    private final Provider<ReportService> restApiProvider;

    public JavaCrashReportMembersInjector(Provider<ReportService> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override
    public void injectMembers(JavaCrashReport instance) {
        injectRestApi(instance, restApiProvider.get());
    }

    @InjectedFieldSignature("com.valnorel.android.context.report.JavaCrashReport.restApi")
    public static void injectRestApi(JavaCrashReport instance, ReportService restApi) {
        instance.restApi = restApi;
    }
}
