/*
 * Shows a fixed layout and closes itself three seconds after it is created. onCreate starts a
 * Timer whose task moves to the UI thread to finish the screen. onDestroy cancels that Timer, so a
 * close still pending when the screen goes away never runs.
 */
package com.norsarex.hotvideo;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LastActivity extends AppCompatActivity {

    /**
     * Set by initTimer during onCreate. onDestroy calls cancel on it, so initTimer must keep
     * running from onCreate.
     */
    public Timer waitTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);

        initTimer();

    }



    /**
     * Closes this screen after 3 seconds. On Jelly Bean and later, finishAffinity also finishes
     * the activities below it in the same task.
     */
    public final void initTimer() {
        waitTimer = new Timer();

        waitTimer.schedule(new TimerTask() {


            @Override
            public void run() {
                // The timer runs on a background thread, so finishing is posted to the UI thread.
                LastActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                });
            }
        }, 3000L);
    }

    @Override
    public void onDestroy() {
        waitTimer.cancel();
        super.onDestroy();
    }

}
