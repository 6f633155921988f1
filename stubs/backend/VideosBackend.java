// Stand-in for the app's videos backend: a local HTTPS server for both hosts that the app names,
// reached through a local proxy that tunnels CONNECT requests to it and refuses cleartext requests.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VideosBackend {
    private static final String[] FIELDS = {"video_id", "video_title", "video_duration", "video_view_count",
        "video_like_count", "video_dislike_count", "video_publish_date", "channel_type_id"};
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static SSLContext tls;

    public static HttpsServer start(int port) throws IOException {
        byte[] details = read("/backend/more_details.json");
        List<String[]> videos = new ArrayList<>();
        for (String line : new String(read("/backend/videos.tsv"), UTF_8).split("\n")) {
            videos.add(line.split("\t"));
        }
        HttpsServer server = secure(port);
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
        ServerSocket proxy = tunnel(args.length > 0 ? Integer.parseInt(args[0]) : 8089, start(0));
        System.out.println("VideosBackend's proxy listening on 127.0.0.1:" + proxy.getLocalPort());
    }

    /** An HTTPS server on a loopback port, with this machine's certificate for both hosts. */
    public static HttpsServer secure(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        return server;
    }

    /**
     * Points this JVM's clients at the server: the http(s) proxy settings at a new tunnel to it, and
     * HTTPS trust at its certificate. Returns the tunnel, for closing.
     */
    public static ServerSocket routeClientsTo(HttpsServer server) throws IOException {
        ServerSocket proxy = tunnel(0, server);
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        return proxy;
    }

    // The TLS context of the certificate for both hosts, made once with the JDK's keytool.
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            Path store = Files.createTempDirectory("videos-backend").resolve("backend.p12");
            try {
                Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storepass", new String(STORE_PASSWORD),
                        "-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=videos-backend.example",
                        "-ext", "SAN=dns:videos-backend.example,dns:videos.example").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance(store.toFile(), STORE_PASSWORD);
                Files.delete(store);
                Files.delete(store.getParent());
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, STORE_PASSWORD);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /**
     * A loopback proxy for the JVM's http(s).proxyHost settings: a CONNECT request is tunnelled to the
     * server, whatever host it names; a cleartext request gets status 403. Closing it stops it.
     */
    public static ServerSocket tunnel(int port, HttpsServer server) throws IOException {
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    if (!head(client.getInputStream()).startsWith("CONNECT ")) {
                        client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF_8));
                        client.close();
                        continue;
                    }
                    Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                    pipe(client, target);
                    pipe(target, client);
                } catch (IOException e) {
                    // The proxy was closed, or a client went away.
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        return proxy;
    }

    // A request's line and headers, read up to the blank line that ends them.
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            head.write(b);
            if (head.toString(UTF_8).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(UTF_8);
    }

    private static void pipe(Socket from, Socket to) {
        Thread copying = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // Either side closed.
            }
        });
        copying.setDaemon(true);
        copying.start();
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
