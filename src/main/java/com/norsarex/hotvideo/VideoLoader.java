/*
 * Lists the videos of one MediaStore bucket as VIdeoInfo objects with ready-to-show strings.
 * loadVideos queries external video content filtered by bucket id and sorted by a numbered choice.
 * For each row it turns the byte size into KB, MB or GB, the modification time into a yyyy-MM-dd
 * date and the millisecond duration into mm:ss or hh:mm:ss. The columns are read by position, so
 * the columns array and the getString indexes must stay in the same order.
 */
package com.norsarex.hotvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norsarex.hotvideo.service.VIdeoInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoLoader {
    public final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }


    public List<VIdeoInfo> loadVideos(String bucket_id, int sortById) {
        final List<VIdeoInfo> result;
        final String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
        final String[] selectionArgs = {bucket_id};


        final String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };
        String sortBy = null;
        // Choices 0 to 7 pair each of date, duration, name and size with descending and ascending
        // order; any other number leaves sortBy null, and the provider uses its default order.
        switch (sortById) {

            case 0:
                sortBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                sortBy = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                sortBy = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 3:
                sortBy = MediaStore.Video.Media.DURATION;
                break;
            case 4:
                sortBy = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                sortBy = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                sortBy = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                sortBy = MediaStore.Video.Media.SIZE;
                break;

        }


        final Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, sortBy);
        result = new ArrayList<>();


        try {
            while (cursor.moveToNext()) {
                final VIdeoInfo vo = new VIdeoInfo();
                String size = cursor.getString(1);
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                // Example: 1,572,864 bytes gives 1536 KB, which is not below 1024, so it is
                // divided again to 1.5 and shown as "1.5 MB". FLOOR truncates to two decimals
                // rather than rounding.
                double res = Double.parseDouble(size) / 1024;
                if (res < 1024)
                    size = df.format(res) + " KB";
                else if ((res /= 1024) < 1024)
                    size = df.format(res) + " MB";
                else {
                    res /= 1024;
                    size = df.format(res) + " GB";
                }


                vo.size = size;

                // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to give the
                // milliseconds that Date expects.
                final long date = Long.parseLong(cursor.getString(2)) * 1000;
                // SimpleDateFormat uses the device's default time zone, so the shown day follows
                // the device.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                vo.date = sdf.format(new Date(date));

                vo.path = cursor.getString(3);
                vo.name = cursor.getString(4);
                String videoDuration = cursor.getString(5);


                long videoDurationLong = 0;
                String finalFormat = null;
                try {
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // value, and on a duration above Integer.MAX_VALUE milliseconds.
                    videoDurationLong = Integer.parseInt(videoDuration);
                    final long hours = TimeUnit.MILLISECONDS
                            .toHours(videoDurationLong);
                    // Minutes and seconds subtract the whole hours and whole minutes already
                    // counted. Example: 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 =
                    // 5 s, shown as "01:02:05"; 125,000 ms gives "02:05".
                    final long minutes = TimeUnit.MILLISECONDS
                            .toMinutes(videoDurationLong)
                            - TimeUnit.HOURS
                            .toMinutes(TimeUnit.MILLISECONDS
                                    .toHours(videoDurationLong));
                    final long seconds = TimeUnit.MILLISECONDS
                            .toSeconds(videoDurationLong)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes(videoDurationLong));
                    finalFormat = hours >= 1 ? String.format("%02d:%02d:%02d",
                            hours, minutes, seconds) : String.format(
                            "%02d:%02d", minutes, seconds);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A row with an unreadable duration is still listed, with a null duration.
                    vo.duration = null;
                    result.add(vo);
                    continue;
                }
                vo.duration = finalFormat;
                result.add(vo);
            }
        } finally {
            // Closed in finally so the cursor is released even when parsing a row throws.
            cursor.close();
        }
        return result;

    }
}
