package valnorel;

import com.valnorel.android.accounts.ProvisioningConfig;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope makes every provides method below produce one instance per component.
 */
@Singleton
@Component(modules = {
        NetworkModule.class
})
public interface AppComponent {
    // Each inject method fills the target's injected fields; targets are built elsewhere and
    // passed in.
    void injectOemV2OwnedProducts(OemV2OwnedProducts oemV2OwnedProducts);

    void injectCallThroughHandler(CallThroughHandler2 callThroughHandler2);

    void injectOemRecordPurchase(OemRecordPurchase oemRecordPurchase);

    void injectOemCheckPurchase(OemCheckPurchase oemCheckPurchase);

    void injectJavaCrashReport(JavaCrashReport javaCrashReport);

    void injectLogReport(LogReport logReport);

    void injectNativeCrashSender(NativeCrashSender nativeCrashSender);

    void injectApiServiceClient(ApiServiceClient target);

    void injectApiServiceConsumer(ApiServiceConsumer target);

    void injectSendMailReviewDialog(SendMailReviewDialog sendMailReviewDialog);

    void injectBalanceRequest(BalanceRequest balanceRequest);

    void injectRateRequest(RateRequest rateRequest);

    void injectQRProvisioningRequest(QRProvisioningRequest qrProvisioningRequest);

    // ProvisioningConfig lives in another package, so its members injector is imported.
    void injectProvisioningConfig(ProvisioningConfig config);

    void injectOemDeveloperPayload(OemDeveloperPayload oemDeveloperPayload);

    void injectOemRequest(OemRequest oemRequest);
}
