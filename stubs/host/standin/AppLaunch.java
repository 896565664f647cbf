// The start on this machine (not a test): launches SplashActivity under Robolectric with the
// media-store and settings-server stand-ins, answers the storage prompt with "allow", runs until the
// splash opens the next screen, opens it, prints what it shows and saves a PNG screenshot.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norsarex.hotvideo.R;
import com.norsarex.hotvideo.SplashActivity;
import com.sun.net.httpserver.HttpServer;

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
        Host.runUntil(() -> false, 500);
        System.out.println("Shows: " + screenClass.getSimpleName() + ", title \""
                + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + "\"");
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
        String png = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        if (server != null) {
            server.stop(0);
        }
    }
}
