/* Stand-in for the word game's server at www.wordgame.example, which can't be had here: an HTTPS server on loopback, in memory (GameService), reached through a small CONNECT tunnel that the JVM's https proxy settings point at. */
package example.wordgame.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class WordGameServer {

    static final String HOST = "www.wordgame.example";
    /** Made by build/server-certificate.sh, relative to the project folder. */
    private static final String KEY_STORE = "target/wordgame-server/server.p12";
    private static final char[] KEY_STORE_PASSWORD = "wordgame".toCharArray();
    /**
     * Holds the Runnable that stops the running server. A system property, because Robolectric
     * loads this class once per sandbox class loader and the server is one for the JVM.
     */
    private static final String RUNNING = "example.wordgame.server.stop";

    private static GameService service;

    private WordGameServer() {
    }

    /** Starts the server and its tunnel and points https.proxyHost/Port at the tunnel; once per JVM. */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keys.load(in, KEY_STORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            firstEngine(ssl);

            InetAddress loopback = InetAddress.getLoopbackAddress();
            service = new GameService();
            HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/api/v1/", WordGameServer::handle);
            ServerSocket tunnel = new ServerSocket(0, 50, loopback);
            int port = server.getAddress().getPort();

            // Started from a daemon thread, so the server's own dispatcher thread is a daemon too.
            Thread starter = daemon(server::start);
            starter.join();
            daemon(() -> accept(tunnel, port));

            // Clients that honour these properties through the default ProxySelector, such as
            // HttpsURLConnection, then send every https request in this JVM to the tunnel, which
            // answers 403 for any host but the game server's, unless http.nonProxyHosts exempts
            // that host, until stop() clears them.
            System.setProperty("https.proxyHost", loopback.getHostAddress());
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
            AtomicBoolean stopped = new AtomicBoolean();
            Runnable stopper = () -> {
                if (stopped.compareAndSet(false, true)) {
                    System.clearProperty("https.proxyHost");
                    System.clearProperty("https.proxyPort");
                    close(tunnel);
                    server.stop(0);
                }
            };
            System.getProperties().put(RUNNING, stopper);
            Runtime.getRuntime().addShutdownHook(new Thread(stopper));
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in game server could not start", e);
        }
    }

    /** Stops the server and the tunnel started by start(), if any. */
    public static synchronized void stop() {
        Object stopper = System.getProperties().remove(RUNNING);
        if (stopper != null) {
            ((Runnable) stopper).run();
        }
    }

    /**
     * SunJSSE's first engine reads the named EC curves through the first provider that has them.
     * Robolectric puts Conscrypt first, which can't read them, so the first engine is made with
     * Conscrypt set aside for that moment.
     */
    private static void firstEngine(SSLContext ssl) {
        Provider conscrypt = Security.getProvider("Conscrypt");
        int place = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, place);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String endpoint = exchange.getRequestURI().getPath().substring("/api/v1/".length());

        JSONObject reply;
        try {
            reply = service.answer(endpoint, token, params);
        } catch (Exception e) {
            e.printStackTrace();
            reply = GameService.error(0);
        }
        // An OAuth error name goes with 401 (access_denied) or 400; the app's own errors with 200.
        Object error = reply.opt("error");
        int status = "access_denied".equals(error) ? 401 : error instanceof String ? 400 : 200;
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a query string or form body, e.g. "a=1&b=x+y". */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void accept(ServerSocket tunnel, int port) {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client, port));
            } catch (IOException e) {
                // Closed by stop().
            }
        }
    }

    /** Answers "CONNECT www.wordgame.example:443" and pipes the bytes both ways to the server. */
    private static void connect(Socket client, int port) {
        try (Socket clientSocket = client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            // Read byte by byte up to the blank line, so nothing of the TLS stream is taken.
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread back = daemon(() -> pipe(server, client));
                pipe(client, server);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // The connection ended.
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // One side broke off: end both directions.
            close(from);
            close(to);
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "wordgame-server");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
