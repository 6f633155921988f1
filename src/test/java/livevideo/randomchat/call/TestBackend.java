/*
 * Gives the app's tests a backend whose answer each test sets per last path segment, and records
 * every request the app sends. start() must run before the app makes requests, because it points
 * this JVM's proxy settings and HTTPS trust at the server. stop() releases any hold, waits until
 * AsyncTask's pool is idle and the main looper has run, and only then closes the tunnel and the
 * server. The hold latch keeps requests pending, so a test can check the state in between. await
 * and settle drive Robolectric's main looper with its clock moving, so results that were posted
 * get delivered.
 */
package livevideo.randomchat.call;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import backend.VideosBackend;

import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The tests' own loopback HTTPS backend, reached as the app reaches its backend: through the JVM's
 * HTTP(S) proxy settings and the stand-in backend's tunnel, which refuses cleartext requests (image
 * requests stay on this machine too). A path's last segment gets the answer set for it, or status 500
 * when none is set.
 */
final class TestBackend {
    /**
     * Keyed by the last path segment. It is a concurrent map because server threads read it while
     * the test thread writes it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "segment body" of each request, in arrival order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, answers wait until it is counted down. */
    volatile CountDownLatch hold;
    private HttpsServer server;
    /**
     * The tunnel opened by routeClientsTo, which stop() closes.
     */
    private ServerSocket proxy;

    void start() throws IOException {
        // Port 0 takes any free loopback port.
        server = VideosBackend.secure(0);
        // Each exchange gets a thread from this pool, so a request blocked on hold does not stop
        // other requests from being recorded and answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For "/a/b/hindikahanidesi_app.php" the segment is "hindikahanidesi_app.php". A path
            // ending in "/" gives "".
            String segment = path.substring(path.lastIndexOf('/') + 1);
            // The request is recorded before the hold, so a test can see a request that is still
            // waiting.
            requests.add(segment + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            try {
                if (hold != null) {
                    hold.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then answers anyway.
                Thread.currentThread().interrupt();
            }
            String answer = answers.get(segment);
            byte[] body = answer == null ? new byte[0] : answer.getBytes(UTF_8);
            // Length -1 means no body. An empty answer therefore gets status 200 with no body,
            // just as a missing answer gets 500 with none.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The tunnel is opened after the server has started, so the first CONNECT finds it
        // listening.
        proxy = VideosBackend.routeClientsTo(server);
    }

    /** Lets the app's background tasks finish and post their results within this test, then stops. */
    void stop() throws Exception {
        // Without this release, held handlers never answer, the app's tasks never finish, and
        // await times out.
        if (hold != null) {
            hold.countDown();
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed, because a task can still be queued before it becomes active.
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // Runs the onPostExecute results that the finished tasks posted.
        settle();
        proxy.close();
        server.stop(0);
    }

    /** Sets the answer for a segment; null makes it fail with status 500. */
    void answer(String segment, String body) {
        // Removes the key rather than storing null, because ConcurrentHashMap rejects null values.
        if (body == null) {
            answers.remove(segment);
        } else {
            answers.put(segment, body);
        }
    }

    /** The bodies sent to the videos path. */
    List<String> videoRequests() {
        List<String> bodies = new ArrayList<>();
        for (String request : requests) {
            // The trailing space matches the whole segment. For example, "hindikahanidesi_app.php
            // limit=0" yields "limit=0".
            if (request.startsWith("hindikahanidesi_app.php ")) {
                bodies.add(request.substring(request.indexOf(' ') + 1));
            }
        }
        return bodies;
    }

    /** A JSON array of count videos with ids vid{from}, vid{from + 1}, ... */
    static String videos(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        // videos(3, 2) gives vid3 and vid4, with durations "1:03" and "1:04" and view counts 103
        // and 104. i = 12 gives "1:02". A count of 0 gives "[]".
        for (int i = from; i < from + count; i++) {
            json.append(i > from ? "," : "").append("{\"video_id\":\"vid").append(i)
                    .append("\",\"video_title\":\"Video ").append(i)
                    .append("\",\"video_duration\":\"1:0").append(i % 10)
                    .append("\",\"video_view_count\":\"").append(100 + i)
                    .append("\",\"video_like_count\":\"5\",\"video_dislike_count\":\"1\"")
                    .append(",\"video_publish_date\":\"2019.03.14\",\"channel_type_id\":\"1\"}");
        }
        return json.append(']').toString();
    }

    /** Takes the device's active network away. */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, with the clock moving, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms looper time plus a 10 ms real sleep, which is at least
        // about 5 s, before it fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor moves only the looper's clock, so a real sleep lets server and background
            // threads get on.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets background work finish and the main looper run it out, for checks that nothing changed. */
    static void settle() throws InterruptedException {
        // Always runs about 300 ms and checks no condition.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
