/*
 * Dagger MembersInjector that fills NativeCrashReport.restApi. injectMembers takes a value from
 * the provider on each call, and the static helper assigns the field directly, so it can also be
 * used without an injector instance.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class NativeCrashReportMembersInjector implements MembersInjector<NativeCrashReport> {
    private final Provider<ReportService> restApiProvider;

    public NativeCrashReportMembersInjector(Provider<ReportService> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override
    public void injectMembers(NativeCrashReport instance) {
        injectRestApi(instance, restApiProvider.get());
    }

    @InjectedFieldSignature("com.valnorel.android.context.report.NativeCrashReport.restApi")
    public static void injectRestApi(NativeCrashReport instance, ReportService restApi) {
        instance.restApi = restApi;
    }
}
