/*
 * Runs provisioning end to end against a JDK HttpServer on a free local port. The scanned code,
 * the provider directory's country and provider lists, the QR id lookup, the provisioning XML, and
 * the balance and rate pages are all served from a path-to-page map that each test fills before
 * starting activities. Tests build LoginActivity or MainActivity and feed a CaptureActivity result
 * back as the scan. They then poll with await until the activity finishes or its presenter is
 * gone, and read what was saved from ValnorelDatabase. serve and stop run around every test, and
 * any configuration entries or handlers a test changes are put back afterwards.
 */
package com.valnorel.android.accounts;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.valnorel.android.dialpad.DialpadFragment;
import com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import valnorel.AccountBuilder;
import valnorel.AccountEntryBase;
import valnorel.AccountInfoAdapter;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ConfigStore;
import valnorel.PollEventsThread;
import valnorel.ProtocolType;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/** Provisioning from XML served on this machine: scanned QR codes, the provider directory, and the rate URL it sets. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    /**
     * The base document has one account with TCP transport, registration at start-up off, balance
     * and rate URLs, and codec ids 6 and 1 with priorities 1 and 2. Tests derive their variants
     * with String.replace on this text.
     */
    private static final String XML = "<provisioning><prov_version>1.0</prov_version><accounts><account>"
            + "<account_name>Office</account_name><username>bob</username><password>pw</password>"
            + "<protocol>SIP</protocol><sip_domain>pbx.example.org</sip_domain>"
            + "<sip_transport_type>TCP</sip_transport_type><register_on_startup>false</register_on_startup>"
            + "<balance_url>https://billing.example.org/balance</balance_url>"
            + "<rate_url>https://billing.example.org/rate</rate_url><codecs>"
            + "<codec><codec_id>6</codec_id><priority>1</priority><selected>true</selected></codec>"
            + "<codec><codec_id>1</codec_id><priority>2</priority><selected>true</selected></codec>"
            + "</codecs></account></accounts></provisioning>";

    static {
        // On a device Retrofit answers on the main thread; it tells a device by the VM's name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private HttpServer server;
    /**
     * Read at request time through the supplier registered in serve, so a test can change it after
     * serve but before it scans.
     */
    private String body = XML;
    /**
     * Keyed by request path only, because the handler looks up getPath, which leaves the query
     * out. A request for "/rate?to=123" is answered by the "/rate" entry.
     */
    private final Map<String, Supplier<String>> pages = new HashMap<>();
    /**
     * Holds configuration entry 2501 as it was before the test, so stop can put it back after a
     * test overwrites it.
     */
    private String scheme;

    @Before
    public void serve() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // Port 0 lets the system pick a free port, which url(path) reads back. A backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scheme = ConfigStore.getConfiguration().getString(2501);
        pages.put("/prov.xml", () -> body);
        server.createContext("/", exchange -> {
            Supplier<String> page = pages.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with no body. A length of -1 tells HttpServer that no body
            // follows, so a known page whose text is empty is sent as 200 with no body.
            byte[] bytes = page == null ? new byte[0] : page.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The web host (provider directory) is this server.
        System.setProperty("valnorel.www.url", url("/"));
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
        // The web host property is cleared and entry 2501 restored, so the next test's serve
        // starts from the same state.
        System.clearProperty("valnorel.www.url");
        ConfigStore.getConfiguration().putString(2501, scheme);
    }

    /** Taps the QR button of the login page and lets the scanner return the given code. */
    private LoginActivity scan(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageview_qr_id).performClick();
        // The QR button is expected to start CaptureActivity for a result. The shadow hands back
        // that request instead of running it.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner is built from a copy of the request with the code under SCAN_RESULT. Its
        // result code and intent are then delivered to the login as if the camera had read the
        // code.
        Intent scanner = new Intent(request.intent).putExtra(CaptureActivity.SCAN_RESULT, code);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        return login;
    }

    private String url() {
        return url("/prov.xml");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void scannedProvisioningUrlSavesAccountWithCodecsAndUrls() throws Exception {
        // Provisioning goes on after the result is delivered, so the test polls until the login
        // activity is finishing before it reads the database.
        LoginActivity login = scan(url());
        await("login finished", login::isFinishing);
        assertEquals(LoginActivity.RESULT_ACCOUNT_SAVED, shadowOf(login).getResultCode());

        AccountRecord saved = ValnorelDatabase.getInstance().getAccountByName("Office");
        assertEquals("bob", saved.getUsername());
        assertEquals("pbx.example.org", saved.getHost());
        // The XML's "TCP" is stored under the enum-style name of the transport.
        assertEquals("E_TRANSPORT_TCP", saved.getTransportType());
        assertEquals("https://billing.example.org/balance", saved.getBalanceUrl());
        assertEquals("https://billing.example.org/rate", saved.getRateUrl());
        List<AccountEntryBase> codecs = ValnorelDatabase.getInstance().getAudioCodecs(saved.getAccountId());
        // Sorting by order puts the codecs in priority order, so positions 0 and 1 must hold the
        // XML's priority 1 and priority 2 entries.
        java.util.Collections.sort(codecs, (a, b) -> a.order - b.order);
        assertEquals(6, codecs.get(0).confId);   // aLaw first, as the XML orders it
        assertEquals(1, codecs.get(1).confId);   // then GSM
        assertTrue(codecs.get(0).isActive && codecs.get(1).isActive);
        // Only two codecs are selected in the XML, so every other audio codec of the account is
        // expected to be switched off.
        for (AccountEntryBase other : codecs.subList(2, codecs.size())) {
            assertFalse("codec " + other.confId + " left out of the XML is off", other.isActive);
        }
    }

    @Test
    public void documentWithoutVersionSavesNothing() throws Exception {
        // Only the version element is removed, so the document is valid otherwise. The account
        // count is taken before the scan so that any new row would show.
        body = XML.replace("<prov_version>1.0</prov_version>", "");
        int before = ValnorelDatabase.getInstance().countAccounts();
        LoginActivity login = scan(url());
        // The presenter being cleared marks the end of the attempt, whether it succeeded or not.
        // After that the activity must still be open and the latest toast must be the
        // missing-version message.
        await("provisioning ended", () -> login.qrPresenter == null);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.provisioning_version_is_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ValnorelDatabase.getInstance().countAccounts());
    }

    /** With custom STUN as the configured default, an account without a stun element gets the configured STUN server. */
    @Test
    public void accountWithoutStunTakesTheConfiguredCustomStun() throws Exception {
        // Entry 228 is saved and set to USE_CUSTOM for this test only; the finally block restores
        // it.
        String stunDefault = ConfigStore.getConfiguration().getString(228);
        ConfigStore.getConfiguration().putString(228, "USE_CUSTOM");
        Thread.UncaughtExceptionHandler exitOnCrash = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // This replaces the default uncaught handler; the previous one is kept in exitOnCrash and
        // set back in finally.
        recordCrashesOnWifi(ValnorelApp.getInstance(), crashes);
        try {
            body = XML.replace("Office", "Lobby");
            LoginActivity login = scan(url());
            await("login finished", login::isFinishing);

            AccountRecord saved = ValnorelDatabase.getInstance().getAccountByName("Lobby");
            assertEquals("USE_CUSTOM", saved.getUseStun());
            // The expected server is read from entry 229 rather than written out, so the test
            // follows whatever that entry holds.
            assertEquals(ConfigStore.getConfiguration().getString(229), saved.getStunServer());
            // An uncaught exception on any of the app's threads during the save would have been
            // recorded in the list and fails here.
            assertTrue(crashes.isEmpty());
        } finally {
            ConfigStore.getConfiguration().putString(228, stunDefault);
            Thread.setDefaultUncaughtExceptionHandler(exitOnCrash);
            ValnorelDatabase.getInstance().deleteAllAccounts();   // the first account saved becomes the default one
        }
    }

    /** Keeping both accounts when the scanned name is taken up to "Desk (10)" saves the new one as "Desk (11)". */
    @Test
    public void createNewAfterTenNumberedDuplicatesTakesTheNextNumber() throws Exception {
        body = XML.replace("Office", "Desk");
        // Eleven accounts are inserted: "Desk" for i = 0, then "Desk (1)" through "Desk (10)". The
        // next free number is therefore 11, the first with two digits.
        for (int i = 0; i <= 10; i++) {
            AccountRecord taken = new AccountBuilder("pbx.example.org", "pw", ProtocolType.PROTO_SIP,
                    TransportType.E_TRANSPORT_TCP, "carol").buildAccount(ValnorelApp.getInstance());
            taken.setName(i == 0 ? "Desk" : "Desk (" + i + ")");
            ValnorelDatabase.getInstance().insertAccount(taken);
        }
        try {
            LoginActivity login = scan(url());
            // The scanned name is taken, so the login is expected to show the duplicate dialog.
            // The test polls for its fragment by tag before touching it.
            await("duplicate dialog", () -> login.getSupportFragmentManager().findFragmentByTag("DuplicateAccountDialogFragment") != null);
            DialogFragment duplicate = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("DuplicateAccountDialogFragment");
            // The negative button is the choice that keeps both accounts, so the new one must be
            // saved under a numbered name.
            duplicate.getDialog().findViewById(R.id.negButton).performClick();

            await("login finished", login::isFinishing);
            assertEquals("bob", ValnorelDatabase.getInstance().getAccountByName("Desk (11)").getUsername());
        } finally {
            ValnorelDatabase.getInstance().deleteAllAccounts();   // the first account saved becomes the default one
        }
    }

    /** A provisioning page the server doesn't have (404) ends the scan with the network error. */
    @Test
    public void missingProvisioningPageEndsWithError() throws Exception {
        // The 404 arrives with no body, and the latest toast must be the network-connection error.
        LoginActivity login = scan(url("/missing.xml"));
        await("provisioning ended", () -> login.qrPresenter == null);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.toast_network_connection_error), ShadowToast.getTextOfLatestToast());
    }

    /** Serves the directory: the United States with the given providers, each of which gives QR id 42. */
    private void serveDirectory(String... names) {
        // The paths below are the ones the test expects the directory to request from the web host
        // set in serve. providers_count follows the number of names given.
        String dir = "/en/voip-softphone/download/";
        pages.put(dir + "getcountrylist/android/xml", () -> "<countries><country><name>United States</name>"
                + "<display_name>United States</display_name><iso2>US</iso2><iso3>USA</iso3><country_sid>1</country_sid>"
                + "<providers_count>" + names.length + "</providers_count><country_flag>%s.png</country_flag></country></countries>");
        StringBuilder providers = new StringBuilder("<providers>");
        for (String name : names) {
            // Only the name differs from one provider to the next. Every provider points its QR-id
            // URL at this server's /qr page.
            providers.append("<provider><id>7</id><provider_name>").append(name).append("</provider_name><url_rates>r</url_rates>")
                    .append("<url_signup>s</url_signup><url_download>d</url_download><url_logo>l</url_logo><url_get_qr_id>")
                    .append(url("/qr")).append("</url_get_qr_id></provider>");
        }
        // The supplier builds its text on request from the StringBuilder already filled by the
        // loop.
        pages.put(dir + "getproviderlist/US/android/xml/account/1.0", () -> providers + "</providers>");
        pages.put("/qr", () -> "{\"qr_id\":\"42\"}");
    }

    /** Opens the login wizard's provider directory and waits for the United States row to list its providers. */
    private View openDirectory(LoginActivity login) throws Exception {
        // The create-account button, then the status page's next button, lead to the country list
        // on codecs page. The test waits for the server's country answer to show there.
        login.findViewById(R.id.button_create_account_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountInfoAdapter wizard = (AccountInfoAdapter) login.pagerAdapter;
        wizard.statusPage.getView().findViewById(R.id.account_info_text_next_id).performClick();
        RecyclerView countries = wizard.codecsPage.countryRecyclerView;
        // The wait ends only when the single US row is laid out with its provider list visible,
        // which needs both directory answers.
        await("providers of US listed", () -> countries.getChildCount() == 1 && countries.getChildAt(0)
                .findViewById(R.id.country_providers_list).getVisibility() == View.VISIBLE);
        return countries.getChildAt(0);
    }

    /** A provider picked from the directory of the web host provisions its account by QR id. */
    @Test
    public void providerFromDirectoryProvisionsAccount() throws Exception {
        serveDirectory("Acme VoIP");
        // Entry 2501 is pointed at the provisioning page with an id parameter; stop restores it.
        // The handler ignores the query, so body is served whatever id follows.
        ConfigStore.getConfiguration().putString(2501, url("/prov.xml?id="));
        body = XML.replace("Office", "Acme");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView providers = openDirectory(login).findViewById(R.id.country_providers_list);
        await("provider row", () -> providers.getChildCount() == 1);
        providers.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider tap is expected to move the pager to item 3.
        assertEquals(3, login.viewPager.getCurrentItem());
        AccountInfoAdapter wizard = (AccountInfoAdapter) login.pagerAdapter;
        // The advanced page's configuration button is what this test presses to provision the
        // picked provider's account.
        wizard.advancedPage.configurationButton.performClick();

        await("login finished", login::isFinishing);
        assertEquals(LoginActivity.RESULT_ACCOUNT_SAVED, shadowOf(login).getResultCode());
        assertEquals("pbx.example.org", ValnorelDatabase.getInstance().getAccountByName("Acme").getHost());
    }

    /** A country with four providers lists three, and a tap on its "show more" lists the fourth. */
    @Test
    public void showMoreListsTheFourthProvider() throws Exception {
        serveDirectory("One", "Two", "Three", "Four");
        View country = openDirectory(Robolectric.buildActivity(LoginActivity.class).setup().get());
        RecyclerView providers = country.findViewById(R.id.country_providers_list);
        // Four providers first give three rows. The show-more text must be visible, labelled "Show
        // more" and laid out with a nonzero width, so the tap reaches a real view.
        await("three provider rows", () -> providers.getChildCount() == 3);
        TextView more = country.findViewById(R.id.show_more);
        // After the tap the fourth row is expected, and the show-more text must be gone.
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("Show more", more.getText().toString());
        assertTrue("show more has width", more.getWidth() > 0);
        more.performClick();
        await("four provider rows", () -> providers.getChildCount() == 4);
        assertEquals("Four", ((TextView) providers.getChildAt(3).findViewById(R.id.provider_display_name)).getText().toString());
        assertEquals(View.GONE, more.getVisibility());
    }

    /**
     * The main screen's QR icon provisions an account whose balance URL gives the drawer's balance once it
     * registers, and whose rate URL prices the number typed on the dialpad.
     */
    @Test
    public void mainScreenQrAccountShowsBalanceAndPricesTypedNumber() throws Exception {
        // The XML is adjusted to turn registration at start-up on and to point the billing URLs at
        // this server. The ${DESTINATION} and ${USERNAME} placeholders are left in the text of
        // those URLs.
        pages.put("/rate", () -> "<rate><price>0.02</price><currency>EUR</currency></rate>");
        pages.put("/balance", () -> "<balance><balance>12.50</balance><currency>EUR</currency></balance>");
        body = XML.replace("Office", "Metered").replace(">false</register", ">true</register")
                .replace("https://billing.example.org/rate", url("/rate?to=${DESTINATION}"))
                .replace("https://billing.example.org/balance", url("/balance?user=${USERNAME}"));
        ValnorelApp app = ValnorelApp.getInstance();
        // The device is made to report a camera before MainActivity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // This repeats the Wi-Fi setup of recordCrashesOnWifi without touching the uncaught
        // handlers.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();   // online, as registering needs
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gate;
        // The loop empties the queue of activities started for result. Only the privacy and terms
        // request gets a reply, with code 701; any other request is passed over.
        while ((gate = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (gate.intent.getComponent() != null && gate.intent.getComponent().getClassName()
                    .equals(PrivacyPolicyAndTermsActivity.class.getName())) {
                shadowOf(main).receiveResult(gate.intent, 701, new Intent());   // accepted
            }
        }
        ((DrawerLayout) main.findViewById(R.id.drawer_layout_id)).openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.action_bar_qr_icon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan.intent).putExtra(CaptureActivity.SCAN_RESULT, url())).setup().get();
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The app only asks to start the engine service; Robolectric records that request without
        // running it. The test therefore builds PollEventsService from the recorded intent and
        // calls create and startCommand itself.
        await("engine service started", () -> shadowOf(app).peekNextStartedService() != null);
        PollEventsService poll = Robolectric.buildService(PollEventsService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The account counts as ready once the config settings exist and carry the rate URL from
        // the XML.
        await("account ready", () -> app.getConfigSettings() != null
                && app.getConfigSettings().getUserAccount().getRateUrl() != null);

        // "12.50 EUR" joins the amount and currency of the /balance page, and must appear in the
        // drawer's balance view.
        await("balance shown", () -> "12.50 EUR".contentEquals(((TextView) main.findViewById(R.id.balance_view)).getText()));

        // The floating button is expected to open the fragment tagged "dialpad". Typing "123" into
        // its digits field should make the rate handler show the /rate page's "0.02 EUR".
        main.findViewById(R.id.floating_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialpadFragment) main.getSupportFragmentManager().findFragmentByTag("dialpad")).digitsField.setText("123");
        await("rate shown", () -> DialpadFragment.rateHandler.textView != null
                && DialpadFragment.rateHandler.textView.get().getText().toString().startsWith("0.02 EUR"));
        ((PollEventsThread) ReflectionHelpers.getField(poll, "pollThread")).stop();
    }
}
