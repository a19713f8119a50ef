/*
 * Lists the classes that receive network services by member injection; each method fills fields on
 * an existing object from the graph built out of NetworkModule.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningConfig;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        NetworkModule.class
})
public interface AppComponent {
    void injectOemV2OwnedProducts(OemV2OwnedProducts oemV2OwnedProducts);

    void inject(CallThroughHandler2 callThroughHandler2);

    void injectOemRecordPurchase(OemRecordPurchase oemRecordPurchase);

    void inject(OemCheckPurchase oemCheckPurchase);

    void inject(JavaCrashReport javaCrashReport);

    void inject(LogReport logReport);

    void inject(NativeCrashReport nativeCrashSender);

    void inject(ChooseProviderFragment target);

    void inject(ProviderFragment target);

    void inject(SendMailReviewDialog sendMailReviewDialog);

    void inject(BalanceRequest balanceRequest);

    void inject(RateRequest rateRequest);

    void inject(QRProvisioningRequest qrProvisioningRequest);

    void injectProvisioningConfig(ProvisioningConfig config);

    void inject(OemDeveloperPayload oemDeveloperPayload);

    void inject(OemRequest oemRequest);
}
