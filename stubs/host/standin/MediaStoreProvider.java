// Stand-in for the phone's media store: a ContentProvider for authority "media", built from the
// video files under a folder (setting "media", default stubs/media). Only for runs on this machine.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        scan(new File(System.getProperty("media", "stubs/media")).getAbsoluteFile());
        return true;
    }

    public final void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().toLowerCase().endsWith(".mp4")) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("_size", file.length());
                row.put("date_modified", file.lastModified() / 1000);
                row.put("duration", durationMillis(file));
                // As Android does: the hash of the lower-cased parent folder path.
                row.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
                row.put("bucket_display_name", file.getParentFile().getName());
                db.insert("files", null, row);
            }
        }
    }

    /**
     * Reads the length from the MP4 header: the moov box's mvhd gives a time scale and a duration.
     */
    public static long durationMillis(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long left = file.length();
            while (left >= 8) {
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (size < header) {
                    break;
                }
                if (type.equals("moov")) {
                    left = size - header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return duration * 1000 / timescale;
                }
                in.skipNBytes(size - header);
                left -= size;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every query reads the one table of .mp4 rows, unlike Android's
        // media store, which answers per URI.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * As on a phone, deleting a row also deletes its file.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("files", new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        // The uri is ignored here too, so any URI deletes from the same rows.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas Android's media store gives a MIME type for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are refused here, while Android's media store accepts new rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are refused as well, unlike in Android's media store.
        throw new UnsupportedOperationException();
    }
}
