// Stand-in for the app's videos backend: a local HTTP server the app reaches as its HTTP proxy.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class VideosBackend {
    private static final String[] FIELDS = {"video_id", "video_title", "video_duration", "video_view_count",
        "video_like_count", "video_dislike_count", "video_publish_date", "channel_type_id"};

    public static HttpServer start(int port) throws IOException {
        byte[] details = read("/backend/more_details.json");
        List<String[]> videos = new ArrayList<>();
        for (String line : new String(read("/backend/videos.tsv"), UTF_8).split("\n")) {
            videos.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/more_details.php")) {
                send(exchange, details);
            } else if (path.endsWith("/hindikahanidesi_app.php")) {
                send(exchange, page(videos, new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("VideosBackend listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    // One page of 10 of the channel's videos; form fields: limit (page from 0), channel_type.
    private static String page(List<String[]> videos, String form) {
        String limit = "0";
        String channel = "";
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length == 2 ? URLDecoder.decode(kv[1], UTF_8).trim() : "";
            if (kv[0].equals("limit")) {
                limit = value;
            } else if (kv[0].equals("channel_type")) {
                channel = value;
            }
        }
        int first;
        try {
            first = Integer.parseInt(limit) * 10;
        } catch (NumberFormatException e) {
            return "[]";
        }
        StringBuilder json = new StringBuilder("[");
        int position = 0;
        for (String[] video : videos) {
            if (!video[7].equals(channel) || position++ < first || position > first + 10) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < FIELDS.length; i++) {
                json.append(i > 0 ? ",\"" : "\"").append(FIELDS[i]).append("\":\"")
                    .append(video[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = VideosBackend.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing resource " + resource);
            }
            return in.readAllBytes();
        }
    }
}
