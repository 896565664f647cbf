// The start on this machine (not a test): launches SplashActivity under Robolectric with the
// media-store and settings-server stand-ins, answers the storage prompt with "allow", runs until the
// splash opens the next screen, opens it, prints what it shows and saves a PNG screenshot; with
// walk=true it goes on to a folder, a video and back to the thank-you screen.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norsarex.hotvideo.LastActivity;
import com.norsarex.hotvideo.R;
import com.norsarex.hotvideo.SplashActivity;
import com.norsarex.hotvideo.rub_videolist_activity;
import com.norsarex.hotvideo.rub_videoplayer_activity;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLaunch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static void show(Activity screen) throws Exception {
        Host.runUntil(() -> false, 500);
        ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
        System.out.println("Shows: " + screen.getClass().getSimpleName() + (bar == null ? "" : ", title \"" + bar.getTitle() + "\""));
        View list = screen.findViewById(R.id.rec);
        if (list != null) {
            for (String row : Host.rows((ViewGroup) list)) {
                System.out.println("  row: " + row);
            }
        }
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    @Test
    public void start() throws Exception {
        HttpServer server = Host.setUp(System.getProperty("settings", "stubs/settings.json"),
                System.getProperty("url"), Boolean.getBoolean("offline"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Shows: SplashActivity");
        Host.runUntil(splash::isFinishing, 20000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            System.out.println("Service started: " + service.getComponent().getClassName());
        }
        if (next == null) {
            System.out.println("The splash opened no screen.");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        Host.answerPermission(screen, true);
        show(screen);
        if (Boolean.getBoolean("walk")) {
            // Decoding once on the main thread through a file descriptor sets up the native
            // graphics' JNI classes, which Glide's decoding threads cannot load by themselves.
            try (FileInputStream in = new FileInputStream("target/rub_MainActivity.png")) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            // As a user goes on: a tap on the first folder, a tap on its first video, then back.
            ((RecyclerView) screen.findViewById(R.id.rec)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity folder = Robolectric.buildActivity(rub_videolist_activity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            show(folder);
            ((RecyclerView) folder.findViewById(R.id.rec)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.runUntil(() -> false, 500);
            Activity player = Robolectric.buildActivity(rub_videoplayer_activity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
            show(player);
            System.out.println("  plays: " + shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
            folder.onBackPressed();
            System.out.println("Back: the folder screen closes: " + folder.isFinishing());
            screen.onBackPressed();
            Host.runUntil(() -> false, 500);
            Activity thanks = Robolectric.buildActivity(LastActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            show(thanks);
            System.out.println("  closes the app's task after 3 s: " + Host.runUntil(thanks::isFinishing, 5000));
        }
        if (server != null) {
            server.stop(0);
        }
    }
}
