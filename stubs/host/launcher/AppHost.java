// Stand-in for the Android host that starts the app: it starts the stand-in backend on a loopback
// port, points the JVM's HTTP(S) proxy settings at its tunnel and trusts its certificate, launches
// the manifest's launcher activity under Robolectric, prints what the main screen shows and saves
// the window as target/main-screen.png.
// The README's start command runs it; the test command does not.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpsServer;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import backend.VideosBackend;
import livevideo.randomchat.call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        HttpsServer backend = VideosBackend.start(0);
        ServerSocket proxy = VideosBackend.routeClientsTo(backend);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // Unlike a device launcher, which leaves the activity running, this host drives it
            // once through Robolectric's create, start and resume steps, advances the main looper
            // by at most about eleven seconds, then prints the screen and stops the backend, so
            // nothing the app does after that point is ever run.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View progress = activity.findViewById(R.id.progressbar);
            for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            System.out.println("Drawer open: "
                    + ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
            print("Drawer stories", activity.findViewById(R.id.kids_story));
            print("Drawer entertainment", activity.findViewById(R.id.kids_entertainment));
            print("Videos", activity.findViewById(R.id.main_recycler));

            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/main-screen.png");
        } finally {
            proxy.close();
            backend.stop(0);
        }
    }

    private static void print(String heading, ViewGroup list) {
        System.out.println(heading + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            System.out.println("  " + row);
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
