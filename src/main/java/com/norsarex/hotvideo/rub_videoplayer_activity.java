/*
 * Reads a serialized VIdeoInfo list and a start index from its Intent, then plays through play.
 * play records the index in position, sets the title and starts the VideoView. The completion
 * listener reads that same position to step forward, so play is the only place position may
 * change.
 */
package com.norsarex.hotvideo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsarex.hotvideo.service.VIdeoInfo;

import java.util.List;

/**
 * Plays the video at "position" of the "list" extra with playback controls, and goes on to the
 * next video of the list when one ends.
 */
public class rub_videoplayer_activity extends AppCompatActivity {

    public List<VIdeoInfo> videoList;
    public int position;
    public VideoView videoView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        videoList = (List<VIdeoInfo>) getIntent().getSerializableExtra("list");
        videoView = findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // E.g. with four videos, finishing index 2 plays index 3; finishing index 3 fails
                // 4 < 4, so playback just stops.
                if (position + 1 < videoList.size()) {
                    play(position + 1);
                }
            }
        });
        // Falls back to the first video when no "position" extra was sent.
        play(getIntent().getIntExtra("position", 0));
    }

    public final void play(int index) {
        position = index;
        setTitle(videoList.get(index).name);
        videoView.setVideoPath(videoList.get(index).path);
        videoView.start();
    }
}
