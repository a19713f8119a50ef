package valnorel;

import com.valnorel.android.ui.MainActivity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

/**
 * Injects MainActivity's mdmReceiverController field.
 */
@DaggerGenerated
@QualifierMetadata
public final class MainActivityMdmInjector implements MembersInjector<MainActivity> {
    @InjectedFieldSignature("com.valnorel.android.ui.MainActivity.mdmReceiverController")
    public static void injectMdmReceiverController(MainActivity instance, MdmRestrictionsReceiver mdmReceiverController) {
        instance.mdmReceiverController = mdmReceiverController;
    }
}
