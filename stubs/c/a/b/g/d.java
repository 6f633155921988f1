// Stand-in for the realtime database client: a reference whose value comes from /realtime-db.properties.
package c.a.b.g;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class d {
    private final String path;

    d(String path) {
        this.path = path;
    }

    public void a(final n listener) {
        Properties data = new Properties();
        String problem = "No value at " + path;
        try (InputStream in = d.class.getResourceAsStream("/realtime-db.properties")) {
            if (in == null) {
                throw new IOException("No /realtime-db.properties");
            }
            data.load(in);
        } catch (IOException e) {
            problem = e.getMessage();
        }
        final String value = data.getProperty(path);
        final String message = problem;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value != null) {
                listener.a(new a_2(value));
            } else {
                listener.a(new b_2(message));
            }
        });
    }
}
