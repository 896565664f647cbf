/*
 * Launches SplashActivity under Robolectric against a local settings server, a given URL or no
 * network, and checks where the launch leads: whether the splash finishes and starts
 * rub_MainActivity, how long that takes, which values reach the static fields of VitoriaAds, and
 * whether DataService is started. Host.setUp must run before any activity is built, because it
 * installs the media provider and stores the URL that the app reads as "settings_url". The server
 * made there is kept in a field so that stopServer can close it after each test.
 */
package com.norsarex.hotvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norsarex.hotvideo.volley.DataService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.Host;
import standin.SettingsServer;

public class LaunchTest extends AppTestBase {

    /**
     * Null when a test runs offline or against a given URL, since no server is started then.
     */
    public HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    public SplashActivity launch(String settingsFile, String url, boolean offline) throws Exception {
        server = Host.setUp(settingsFile, url, offline);
        // setup() runs create, start and resume in order, so the splash is showing when the caller
        // starts to poll.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    public void assertOpensMain(SplashActivity splash, long millis) throws Exception {
        // runUntil idles the main looper between polls, so the splash's timers and network answers
        // are handled; getNextStartedActivity then takes the oldest intent started from the
        // splash.
        assertTrue(Host.runUntil(splash::isFinishing, millis));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(rub_MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void liveSettingsRunEachAdChainToTheMainScreen() throws Exception {
        // Going by the asserts here, the first argument ends up in VitoriaAds.live and the second
        // in VitoriaAds.addocchi.
        String file = settings("1", "1");
        SplashActivity splash = launch(file, null, false);
        assertOpensMain(splash, 4000);
        assertEquals("test-app-id", VitoriaAds.appid);
        for (String mode : new String[]{"2", "3"}) {
            // Overwriting the file in place keeps the server and the stored settings_url from the
            // first launch, and only the served content changes to mode 2, then 3.
            Files.copy(Paths.get(settings("1", mode)), Paths.get(file), StandardCopyOption.REPLACE_EXISTING);
            assertOpensMain(Robolectric.buildActivity(SplashActivity.class).setup().get(), 4000);
            assertEquals(mode, VitoriaAds.addocchi);
        }
        // Mode "3" starts with Google and leaves the flag for Facebook next.
        assertFalse(VitoriaAds.fbngindicator);
    }

    @Test
    public void liveOtherThanOneOpensTheMainScreenAtOnceWithEverySetting() throws Exception {
        SplashActivity splash = launch(settings("0", "2"), null, false);
        assertOpensMain(splash, 4000);
        assertEquals("test-google-banner", VitoriaAds.gbanner);
        assertEquals("test-google-interstitial", VitoriaAds.ginter);
        assertEquals("test-google-native", VitoriaAds.gnative);
        assertEquals("test-facebook-banner", VitoriaAds.fbbanner);
        assertEquals("test-facebook-interstitial", VitoriaAds.fbinter);
        assertEquals("test-startapp-id", VitoriaAds.startapp);
        assertEquals("https://games.example/", VitoriaAds.gamezope);
        assertEquals("https://ads.example/", VitoriaAds.adlink);
        assertEquals("0", VitoriaAds.live);
    }

    @Test
    public void aMissingKeyKeepsTheSettingsReadSoFarAndTheTimerOpensTheMainScreen() throws Exception {
        SplashActivity splash = launch(settings("1", "1", "live"), null, false);
        // The main screen must not open within 3 s but must open within the next 8 s, so it is a
        // later timer and not the settings answer that opens it.
        assertFalse(Host.runUntil(splash::isFinishing, 3000));
        assertEquals("test-startapp-id", VitoriaAds.startapp);
        assertNull(VitoriaAds.live);
        assertOpensMain(splash, 8000);
    }

    @Test
    public void offlineTheTimerOpensTheMainScreenOnlyWhileTheSplashShows() throws Exception {
        server = Host.setUp(null, null, true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The splash is stopped right after setup, and for 9 s it must neither finish nor start a
        // screen.
        controller.pause().stop();
        assertFalse(Host.runUntil(splash::isFinishing, 9000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After resuming, nothing may happen for 6 s, but the main screen must open within the
        // next 4 s, so the wait is counted from the resume.
        controller.restart().resume();
        assertFalse(Host.runUntil(splash::isFinishing, 6000));
        assertOpensMain(splash, 4000);
        assertNull(VitoriaAds.appid);
    }

    @Test
    public void aServerErrorStartsDataServiceWithTheSameUrlAndOpensTheMainScreen() throws Exception {
        // Port 9 on the local host normally has no listener, so the request fails; no server is
        // started because a URL is given.
        SplashActivity splash = launch(null, "http://127.0.0.1:9/", false);
        assertOpensMain(splash, 4000);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/", service.getStringExtra("url"));
    }

    @Test
    public void dataServiceFillsTheSettingsAndStops() throws Exception {
        // DataService runs on its own here, without the splash, fed the URL of a server that
        // serves mode 3.
        server = SettingsServer.start(new File(settings("1", "3")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataService.class)
                .putExtra("url", SettingsServer.url(server));
        ServiceController<DataService> controller = Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
        // Waiting until the service stops itself makes sure the answer has been handled before the
        // fields are read.
        assertTrue(Host.runUntil(() -> shadowOf(controller.get()).isStoppedBySelf(), 4000));
        assertEquals("test-app-id", VitoriaAds.appid);
        assertEquals("3", VitoriaAds.addocchi);
        // Unlike the splash path in mode 3, which leaves the flag false, the service sets it to
        // true.
        assertTrue(VitoriaAds.fbngindicator);
    }
}
