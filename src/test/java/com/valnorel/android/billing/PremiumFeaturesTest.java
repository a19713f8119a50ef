/*
 * Tests that a premium product stays unpaid until a purchase signed with the store key unlocks it.
 * Each test makes a fresh RSA pair in setUp. Where a purchase should verify, the test stores the
 * public half Base64-encoded under configuration entry 2405 and signs the purchase JSON with a
 * private key. It adds the purchase to BillingClient, opens PremiumFeaturesActivity and reads the
 * visible texts of its item list. It also asks a new G729CodecProduct whether the product is
 * valid. setUp and tearDown both clear the billing store, the cached LocalBillingManager and, in
 * tearDown, entry 2405, because all three outlive a single test.
 */
package com.valnorel.android.billing;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import valnorel.BackgroundStatistics;
import valnorel.ConfigStore;
import valnorel.G729CodecProduct;
import valnorel.LocalBillingManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Premium products on PremiumFeaturesActivity, unpaid by default, unlocked by a signed store purchase. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PremiumFeaturesTest {

    /**
     * The purchase JSON that the tests sign. pendingPurchaseStaysUnpaid rewrites only its
     * purchaseState from 1 to 2 and signs the rewritten text.
     */
    private static final String G729_PURCHASE =
            "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"tok-g729\",\"productId\":\"codec_g729\","
                    + "\"purchaseState\":1,\"acknowledged\":true}";

    /**
     * A new pair for every test. The public key goes into entry 2405 and the private key signs the
     * purchases that should verify.
     */
    private KeyPair storeKeys;

    @Before
    public void setUp() throws Exception {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // A purchase or cached billing manager left by an earlier test would otherwise still be
        // seen when the next test opens the screen.
        BillingClient.clearStore();
        LocalBillingManager.instance = null;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key, so the signature's length matches a key of that size for every test that
        // verifies against it.
        generator.initialize(2048);
        storeKeys = generator.generateKeyPair();
    }

    @After
    public void tearDown() {
        // The configuration outlives the test's app, so the key stored by a test is overwritten
        // here before the next test runs.
        ConfigStore.getConfiguration().putString(2405, "");
        BillingClient.clearStore();
        LocalBillingManager.instance = null;
    }

    @Test
    public void listsProductsUnpaid() {
        List<String> texts = texts(open());
        // Passing the whole list as the message shows every visible text if the product row is
        // missing.
        assertTrue(texts.toString(), texts.contains("Codec G.729"));
        assertTrue(texts.contains("Purchase"));
        assertFalse(texts.contains("Subscribed"));
        // A fresh product object reports the same paid state as the list, because the state comes
        // from the store and the key, not from this instance.
        assertFalse(new G729CodecProduct().isProductValid());
    }

    @Test
    public void signedPurchaseUnlocksG729() throws Exception {
        // getEncoded gives the public key in its standard X.509 encoding; NO_WRAP keeps the Base64
        // text on one line.
        ConfigStore.getConfiguration().putString(2405,
                Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        // The signature is taken over the exact JSON string, so any change to the text after
        // signing would stop it verifying.
        BillingClient.addPurchase(new Purchase(G729_PURCHASE, sign(storeKeys.getPrivate(), G729_PURCHASE)));

        // itemOf limits the check to the G.729 row, so a "Subscribed" label on another product
        // cannot make this pass.
        View g729 = itemOf(open(), "Codec G.729");

        assertTrue(texts(g729).contains("Subscribed"));
        assertTrue(new G729CodecProduct().isProductValid());
    }

    @Test
    public void purchaseSignedWithOtherKeyStaysUnpaid() throws Exception {
        ConfigStore.getConfiguration().putString(2405,
                Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        // A second, unrelated key pair: its signature is well formed but does not verify against
        // the key stored in 2405.
        KeyPair forger = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingClient.addPurchase(new Purchase(G729_PURCHASE, sign(forger.getPrivate(), G729_PURCHASE)));

        View g729 = itemOf(open(), "Codec G.729");

        assertFalse(texts(g729).contains("Subscribed"));
        assertFalse(new G729CodecProduct().isProductValid());
    }

    @Test
    public void pendingPurchaseStaysUnpaid() throws Exception {
        ConfigStore.getConfiguration().putString(2405,
                Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        // The pending JSON is signed with the right key, so the signature verifies and only the
        // purchase state can keep the product unpaid.
        String pending = G729_PURCHASE.replace("\"purchaseState\":1", "\"purchaseState\":2");
        BillingClient.addPurchase(new Purchase(pending, sign(storeKeys.getPrivate(), pending)));

        // The list is not inspected here; opening the screen is what makes the app query the
        // purchases.
        open();

        assertFalse(new G729CodecProduct().isProductValid());
    }

    private View open() {
        PremiumFeaturesActivity activity = Robolectric.buildActivity(PremiumFeaturesActivity.class).setup().get();
        // Runs the main-looper tasks posted during setup, such as the billing callbacks, before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.itemsLayout;
    }

    /**
     * Searches only the list's direct children and returns the first whose subtree shows the
     * title. Otherwise it fails with every visible text of the list.
     */
    private static View itemOf(View list, String title) {
        ViewGroup items = (ViewGroup) list;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(title)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed in " + texts(list));
    }

    /**
     * Collects text depth-first in child order. A TextView counts only when its own visibility is
     * VISIBLE; a parent's visibility is not checked. Buttons are TextViews, so a "Purchase" label
     * is collected too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String sign(PrivateKey key, String data) throws Exception {
        // Signs the UTF-8 bytes of the string with SHA-1 and RSA, and returns the signature
        // Base64-encoded on one line, the same way the public key is stored.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
