/*
 * Dagger members injector for MainActivity. injectMembers takes one MdmRestrictionsReceiver from
 * the provider per call and stores it in the activity's dependencyGraph field through the static
 * helper. That helper is public, so it can be called without an injector instance.
 */
package valnorel;

import com.valnorel.android.ui.MainActivity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Injects MainActivity's dependencyGraph field, the MDM restrictions receiver.
 */
@DaggerGenerated
@QualifierMetadata
public final class MainActivityMdmInjector implements MembersInjector<MainActivity> {
    private final Provider<MdmRestrictionsReceiver> mdmReceiverControllerProvider;

    public MainActivityMdmInjector(Provider<MdmRestrictionsReceiver> mdmReceiverControllerProvider) {
        this.mdmReceiverControllerProvider = mdmReceiverControllerProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<MdmRestrictionsReceiver> mdmReceiverControllerProvider) {
        return new MainActivityMdmInjector(mdmReceiverControllerProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // Provider.get runs on every injection, so whether activities share one receiver depends
        // on how the binding is scoped.
        injectMdmReceiverController(instance, mdmReceiverControllerProvider.get());
    }

    @InjectedFieldSignature("com.valnorel.android.ui.MainActivity.dependencyGraph")
    public static void injectMdmReceiverController(MainActivity instance, MdmRestrictionsReceiver mdmReceiverController) {
        instance.dependencyGraph = mdmReceiverController;
    }
}
