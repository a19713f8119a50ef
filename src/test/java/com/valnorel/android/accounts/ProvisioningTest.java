package com.valnorel.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.client.android.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import valnorel.AccountEntryBase;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ValnorelDatabase;

/** QR-code provisioning: the scanned code names a provisioning XML served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private static final String XML = "<provisioning><prov_version>1.0</prov_version><accounts><account>"
            + "<account_name>Office</account_name><username>bob</username><password>pw</password>"
            + "<protocol>SIP</protocol><sip_domain>pbx.example.org</sip_domain>"
            + "<sip_transport_type>TCP</sip_transport_type><register_on_startup>false</register_on_startup>"
            + "<balance_url>https://billing.example.org/balance</balance_url>"
            + "<rate_url>https://billing.example.org/rate</rate_url><codecs>"
            + "<codec><codec_id>6</codec_id><priority>1</priority><selected>true</selected></codec>"
            + "<codec><codec_id>1</codec_id><priority>2</priority><selected>true</selected></codec>"
            + "</codecs></account></accounts></provisioning>";

    private HttpServer server;
    private String body = XML;

    @Before
    public void serve() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prov.xml", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps the QR button of the login page and lets the scanner return the given code. */
    private LoginActivity scan(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageview_qr_id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        Intent scanner = new Intent(request.intent).putExtra(CaptureActivity.SCAN_RESULT, code);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        return login;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/prov.xml";
    }

    @Test
    public void scannedProvisioningUrlSavesAccountWithCodecsAndUrls() throws Exception {
        LoginActivity login = scan(url());
        await("login finished", login::isFinishing);
        assertEquals(LoginActivity.RESULT_ACCOUNT_SAVED, shadowOf(login).getResultCode());

        AccountRecord saved = ValnorelDatabase.getInstance().getAccountByName("Office");
        assertEquals("bob", saved.getUsername());
        assertEquals("pbx.example.org", saved.getHost());
        assertEquals("E_TRANSPORT_TCP", saved.getTransportType());
        assertEquals("https://billing.example.org/balance", saved.getBalanceUrl());
        assertEquals("https://billing.example.org/rate", saved.getRateUrl());
        List<AccountEntryBase> codecs = ValnorelDatabase.getInstance().getAudioCodecs(saved.getAccountId());
        java.util.Collections.sort(codecs, (a, b) -> a.order - b.order);
        assertEquals(6, codecs.get(0).confId);   // aLaw first, as the XML orders it
        assertEquals(1, codecs.get(1).confId);   // then GSM
        assertTrue(codecs.get(0).isActive && codecs.get(1).isActive);
        for (AccountEntryBase other : codecs.subList(2, codecs.size())) {
            assertFalse("codec " + other.confId + " left out of the XML is off", other.isActive);
        }
    }

    @Test
    public void documentWithoutVersionSavesNothing() throws Exception {
        body = XML.replace("<prov_version>1.0</prov_version>", "");
        int before = ValnorelDatabase.getInstance().countAccounts();
        LoginActivity login = scan(url());
        await("provisioning ended", () -> login.qrPresenter == null);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.provisioning_version_is_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ValnorelDatabase.getInstance().countAccounts());
    }
}
