/*
 * Base for Robolectric tests of the app. Before each test, resetApp clears the static ad settings
 * in VitoriaAds and the PrefsManager instance, fixes the time zone and gives the test a new media
 * folder. The helpers then write video files there, build settings files and register a
 * media-store provider that remembers its cursors. They also start the main screen with storage
 * permissions and open a folder through a real tap. setUpMedia must run before the app queries
 * media; startMain and openFolder see to that.
 */
package com.norsarex.hotvideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MediaStoreProvider;

/**
 * Runs the app as the start does, on a media folder and settings file of each test's own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    public File media;

    @Before
    public void resetApp() throws IOException {
        // These fields are static and outlive a test in the same JVM, so each test starts with
        // every ad setting null.
        VitoriaAds.appid = VitoriaAds.gbanner = VitoriaAds.gnative = VitoriaAds.ginter = null;
        VitoriaAds.fbbanner = VitoriaAds.fbinter = VitoriaAds.addocchi = VitoriaAds.startapp = null;
        VitoriaAds.gamezope = VitoriaAds.adlink = VitoriaAds.live = null;
        VitoriaAds.fbngindicator = null;
        PrefsManager.instance = null;
        // UTC makes the date text shown for each file the same on every machine that runs the
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Each test gets a new folder, so files made by one test never show up in another.
        media = tmp.newFolder("media");
        System.setProperty("media", media.getPath());
    }

    /**
     * A video whose MP4 header gives its length, padded to its size, modified at noon of the given
     * day since 1970.
     */
    public File video(String folder, String name, long seconds, long bytes, int day) throws IOException {
        File dir = new File(media, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 36-byte moov box holding one 28-byte mvhd box: size and type, then version, creation
        // time and modification time as zeros, a timescale of 1000 units per second and the
        // duration in those units. E.g. 125 s is stored as 125000.
        ByteBuffer header = ByteBuffer.allocate(36).putInt(36).put("moov".getBytes(StandardCharsets.US_ASCII))
                .putInt(28).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt((int) (seconds * 1000));
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
            // Padding with zeros makes the file's length equal to bytes.
            out.setLength(bytes);
        }
        // The day times 86,400,000 ms plus 43,200,000 ms (12 hours), e.g. day 2 gives 216,000,000
        // ms.
        file.setLastModified(day * 86400000L + 43200000L);
        return file;
    }

    /**
     * The shipped settings of this package with live and adslink replaced and the given keys left
     * out.
     */
    public String settings(String live, String adslink, String... without) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(new File("stubs/settings.json").toPath()), StandardCharsets.UTF_8));
        // put changes this object inside all, so writing all below carries the new values; keys
        // listed in without are removed from this package's object only.
        JSONObject mine = all.getJSONObject("com.norsarex.hotvideo").put("live", live).put("adslink", adslink);
        for (String key : without) {
            mine.remove(key);
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * The media store, keeping each cursor that it hands out.
     */
    public static class CursorKeepingMediaStore extends MediaStoreProvider {
        public static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    public void setUpMedia() {
        CursorKeepingMediaStore.cursors.clear();
        // Registered under the "media" authority, the one MediaStore URIs use, so the app's media
        // queries reach this provider.
        Robolectric.setupContentProvider(CursorKeepingMediaStore.class, "media");
    }

    public void assertCursorsClosed() {
        // Fails when no query ran, so the check below can't pass on an empty list.
        assertFalse(CursorKeepingMediaStore.cursors.isEmpty());
        for (Cursor cursor : CursorKeepingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    public rub_MainActivity startMain() {
        setUpMedia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(rub_MainActivity.class).setup().get();
    }

    /**
     * Taps a folder of the main screen and opens the screen that the tap starts.
     */
    public rub_videolist_activity openFolder(int row) {
        rub_MainActivity main = startMain();
        row(main.recyclerView, row).performClick();
        // Robolectric records the started Intent instead of launching it; that Intent is then used
        // to build the folder screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(rub_videolist_activity.class, intent).setup().get();
    }

    public View row(RecyclerView list, int position) {
        // Only the effect of this call is used; findViewHolderForAdapterPosition gives null for a
        // position without a bound holder.
        Host.rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public List<String> rows(RecyclerView list) {
        return Host.rows(list);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
