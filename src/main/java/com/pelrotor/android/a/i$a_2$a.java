package com.pelrotor.android.a;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.SynchronousQueue;

/**
 * Posted by i.a_2.a to the main thread: makes the WebView's user-agent string there and hands it
 * to the waiting thread through the queue.
 */
public final class i$a_2$a implements Runnable {

    public final Context context;
    public final SynchronousQueue queue;

    public i$a_2$a(Context context, SynchronousQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            queue.put(new WebView(context).getSettings().getUserAgentString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
