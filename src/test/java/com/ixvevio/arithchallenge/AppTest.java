/*
 * Base class for the Robolectric tests. Subclasses reach the database through persist(), start and
 * call the score server over plain HTTP, and wait for asynchronous results with idleUntil.
 * dropSingletons runs after every test.
 */
package com.ixvevio.arithchallenge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvevio.arithchallenge.util.VolleyProvider;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import scoreserver.ScoreServer;

/**
 * What the tests share: the app's singletons are dropped after each test, so that the next test's
 * App opens its own store; a wait on the main looper, where Volley delivers; the score server
 * stand-in at the address the build's test configuration gives the app.
 */
public abstract class AppTest {

    /**
     * Read once when the class loads, so later changes to the system property, such as
     * HistoryScreenTest's, never move startScoreServer or callScoreServer.
     */
    static final String SERVER = System.getProperty("arithchallenge.server");

    @After
    public void dropSingletons() throws Exception {
        // The names must match the static fields in DatabaseHelper and VolleyProvider; after a
        // rename getDeclaredField throws, and every test fails at teardown.
        Field database = DatabaseHelper.class.getDeclaredField("databaseHelper");
        database.setAccessible(true);
        // The field is null when the test never touched the store; otherwise the helper is closed
        // before it is dropped.
        if (database.get(null) != null) {
            ((DatabaseHelper) database.get(null)).close();
        }
        // get(null) and set(null, ...) address the static field, so the next test's getInstance
        // finds no helper left from this test's application.
        database.set(null, null);
        Field volley = VolleyProvider.class.getDeclaredField("mInstance");
        volley.setAccessible(true);
        // The Volley holder is cleared the same way.
        volley.set(null, null);
    }

    static PersistInterface persist() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static void startScoreServer() throws IOException {
        try {
            // Only the port of SERVER is used; the server binds it itself.
            ScoreServer.start(URI.create(SERVER).getPort());
        } catch (BindException e) {
            // Already running, started earlier in this run or by hand.
        }
    }

    /** Sends a request to the score server; returns the body of its answer. */
    static String callScoreServer(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        // A null body sends no request body, as in the GET calls.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws IOException here on an error status such as 400 or 405, so a
        // rejected request fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until done holds; false when it still doesn't after millis. */
    static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // idle runs only tasks already posted to the main looper. Replies from another thread
            // may arrive later, so the loop idles, checks and then sleeps before idling again.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The deadline is tested after done, so a condition that holds on the last pass still
            // gives true, and with millis 0 it is tested once.
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
