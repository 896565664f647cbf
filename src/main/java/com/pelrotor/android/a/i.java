/*
 * Holds a WebView user-agent string in the static field c and produces it on demand. The nested
 * a_2.a returns the cached value; otherwise it posts a UserAgentTask to the main looper, blocks
 * until that task hands over the string through a SynchronousQueue, caches it with i.a(String) and
 * returns it. Because the caller blocks until the main thread runs the task, a cold call must not
 * be made on the main thread itself. b holds the simple name of a_2's class.
 */
package com.pelrotor.android.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.SynchronousQueue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class i {
    @Nullable
    public static String c;
    @NotNull
    public static final a_2 a_5 = new a_2(null);
    @NotNull
    public static final String b;

    @Nullable
    public static final String a() {
        return c;
    }

    public static final void a(@Nullable String c) {
        i.c = c;
    }

    @NotNull
    public static final String b() {
        return b;
    }

    static {
        // getSimpleName of the nested class gives "a_2".
        b = a_5.getClass().getSimpleName();
    }

    public static final class a_2 {
        public a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String a(@NotNull Context context) {
            try {
                Intrinsics.checkParameterIsNotNull(context, "context");
                if (i.a() != null) {
                    String value = i.a();
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    return value;
                } else {
                    // Let the main thread produce the value and wait for it here.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // A SynchronousQueue has no capacity: take blocks until the posted task's put
                    // hands the string over.
                    SynchronousQueue<String> q = new SynchronousQueue<>();

                    mainHandler.post(new UserAgentTask(context, q));
                    // Two threads that both find the cache empty each post a task, and the later
                    // store wins.
                    i.a(q.take());
                    String fetched = i.a();
                    if (fetched == null) {
                        Intrinsics.throwNpe();
                    }

                    return fetched;
                }
            } catch (Throwable throwable) {
                // Rethrows an InterruptedException from take, or any other throwable, without a
                // throws clause.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Posted by a to the main thread: makes the WebView's user-agent string there and hands it
         * to the waiting thread through the queue.
         */
        public static final class UserAgentTask implements Runnable {

            public final Context context;
            public final SynchronousQueue<String> queue;

            public UserAgentTask(Context context, SynchronousQueue<String> queue) {
                this.context = context;
                this.queue = queue;
            }

            @Override
            public void run() {
                try {
                    // Runs on the main looper, where the WebView is built and its default
                    // user-agent string is read.
                    queue.put(new WebView(context).getSettings().getUserAgentString());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that was cleared when put threw.
                    Thread.currentThread().interrupt();
                }
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
