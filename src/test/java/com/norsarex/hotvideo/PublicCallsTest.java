/*
 * Calls a few public methods directly, without any screen: PrefsManager's defaults and stored
 * brightness, the hex-pair decoding in encrpted, calls on i made from a background thread while
 * the main looper is driven, and the a_2 calls around HttpURLConnection requests to a local server
 * that records each Cookie header it receives.
 */
package com.norsarex.hotvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.pelrotor.android.a.i;
import com.startapp.common.d.a_2;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

public class PublicCallsTest extends AppTestBase {

    @Test
    public void prefsManagerKeepsTheSettingsAndTheLastBrightness() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance(context);
        // A delta of 0 requires the exact float values.
        assertEquals(0.5f, prefs.getLastBrightness(), 0f);
        assertTrue(prefs.isMainViewGrid());
        assertTrue(prefs.isGridViewType());
        assertFalse(prefs.isLocked());
        assertEquals(6, prefs.getTheme());
        prefs.setLastBrightness(0.8f);
        // A second, separate PrefsManager reads 0.8, so the value is stored and not only held by
        // the first instance.
        assertEquals(0.8f, new PrefsManager(context).getLastBrightness(), 0f);
        // getInstance gives back the same instance for the same context.
        assertTrue(prefs == PrefsManager.getInstance(context));
    }

    @Test
    public void decryptedXorsEachHexPairWithItsKeyDigit() {
        // 'H' is 0x48 = 0x4D ^ 5 and 'i' is 0x69 = 0x6A ^ 3.
        assertEquals("Hi", new encrpted().decrypted("54D-36a"));
        assertEquals("", new encrpted().decrypted(""));
        // A character that is not hex ends in NumberFormatException.
        assertThrows(NumberFormatException.class, () -> new encrpted().decrypted("x4D"));
    }

    @Test
    public void theUserAgentIsMadeOnTheMainThreadOnceAndCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same i.a(null) call opens the test and runs again in finally, so each run starts and
        // ends in one state.
        i.a(null);
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            Future<String> first = background.submit(() -> i.a_5.a(context));
            // runUntil idles the main looper while it polls, and get() is called only once the
            // future is done, because a blocking get() here would leave nothing to drive that
            // looper.
            assertTrue(Host.runUntil(first::isDone, 4000));
            assertNotNull(first.get());
            assertEquals(first.get(), i.a());
            i.a("cached");
            // Answered from the cache: nothing is posted to the main thread, which stays idle here.
            assertEquals("cached", background.submit(() -> i.a_5.a(context)).get());
            // A null context is refused with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> i.a_5.a(null));
        } finally {
            background.shutdown();
            i.a(null);
        }
    }

    @Test
    public void cookiesOutliveTheStoreAndGoBackJoinedAsACookieHeader() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // The first request gets a=1 and every later one gets b=2; a length of -1 means no
            // body follows.
            exchange.getResponseHeaders().add("Set-Cookie", received.size() == 1 ? "a=1; Path=/" : "b=2; Path=/");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            a_2.b(RuntimeEnvironment.getApplication());
            // Three rounds: the first sends no cookie and gets a=1, the second sends a=1 and gets
            // b=2, and the third, after the store is rebuilt, must still send both joined with ";
            // ".
            for (int n = 0; n < 3; n++) {
                if (n == 2) {
                    // A new manager over a new store reads the cookies back from the preferences.
                    a_2.a(RuntimeEnvironment.getApplication());
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // In every round, a_2.a is called before the request goes out and a_2.b after the
                // response.
                a_2.a(connection, url);
                // getResponseCode sends the request and reads the response headers.
                connection.getResponseCode();
                a_2.b(connection, url);
            }
            assertEquals(Arrays.asList(null, "a=1", "a=1; b=2"), received);
        } finally {
            server.stop(0);
        }
    }
}
