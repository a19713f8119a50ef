/*
 * Declares the Dagger singleton component for the application. It wires the listed modules with
 * Android support injection, injects the application through AndroidInjector, and gives member
 * injection and a login subcomponent to other classes.
 */
package valnorel;

import android.app.Application;

import com.valnorel.android.mdm.presentation.MdmInitActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                AppModule.class,
                NetworkModule.class,
                MdmDaggerModule.class,
                AndroidSupportInjectionModule.class
        })
public interface AppComponent2 extends AndroidInjector<ValnorelApp> {

    @Component.Builder
    interface Builder {
        /**
         * Binds the given Application into the graph; Dagger's build throws if this was never set.
         */
        @BindsInstance
        Builder setApplication(Application app);

        AppComponent2 build();
    }

    ActivitySubcomponent newSubcomponent(LoginModule loginModule);

    void inject3(ActivationManager activationManager);

    void inject4(MdmInitActivity mdmInitActivity);

    void inject5(MainActivity mainActivity);
}
