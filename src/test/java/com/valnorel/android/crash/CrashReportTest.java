/*
 * Checks that a Java crash report stored on the device is later sent over HTTP to the report
 * server. setUp starts a local HttpServer on a free port and points the valnorel.oem.url system
 * property at it. It also marks the active network as having internet, and tearDown stops the
 * server and clears the property. The test stores a report built from an exception and confirms
 * its file exists. It then runs CrashReportsSender and waits for the server handler to record the
 * post. The handler and the test share nothing but the posts queue.
 */
package com.valnorel.android.crash;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import valnorel.BackgroundStatistics;
import valnorel.CrashReport;
import valnorel.CrashReportsSender;
import valnorel.JavaCrashReport;
import valnorel.ThrowableReportCollector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A stored Java crash report is posted to the OEM report server when the app next sends reports. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportTest {

    /**
     * Bound to loopback with port 0, so the OS picks a free port, which is read back when the URL
     * is built.
     */
    private HttpServer server;
    /**
     * The server's handler thread adds entries and the test thread takes them, so a blocking queue
     * lets the test wait with a timeout.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each entry is the request path, a space, then the URL-decoded form body. For example
            // "/report-forward/report_forward_json.php report=..." is matched below by its prefix.
            posts.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            // Answers 200 with the exact body length, so the sender sees a complete response.
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        server.start();
        // Set before getApplication below, which under LazyApplication is where the application is
        // first created.
        System.setProperty("valnorel.oem.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        app = RuntimeEnvironment.getApplication();
        // The device is online.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is registered on whatever network getActiveNetwork reports, so
        // connectivity checks see an online device.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests in the same process do not inherit a URL pointing at a stopped
        // server.
        System.clearProperty("valnorel.oem.url");
    }

    @Test
    public void storedCrashIsPostedToReportServer() throws Exception {
        // What CrashHandler saves when the app crashes.
        CrashReport report = new JavaCrashReport(app,
                new ThrowableReportCollector(new IllegalStateException("boom-4711")).buildReport(app));
        report.store();
        // fileList lists the app's private files, and the report's file name must be among them
        // before sending starts.
        assertTrue(Arrays.asList(app.fileList()).contains(report.getFilename()));

        // What the app does on its next start.
        new CrashReportsSender().sendCrashReports(app);

        // poll returns null once 60 seconds pass without a post, which the next assertion turns
        // into a failure.
        String post = posts.poll(60, TimeUnit.SECONDS);
        assertNotNull("no report reached the server", post);
        assertTrue(post, post.startsWith("/report-forward/report_forward_json.php report="));
        // The exception message must appear in the decoded body, which ties what was sent to the
        // report stored above.
        assertTrue(post, post.contains("boom-4711"));
    }
}
