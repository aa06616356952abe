// Stand-in for the app's backend and the push server: a small HTTP server on this machine. It records and
// prints each POST, answers a bind (/bind) with a new channel id and user id, or an error when the api key
// is empty, and serves the files put in it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final int PORT = 8765;
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply = files.getOrDefault(path, new byte[0]);
        if (exchange.getRequestMethod().equals("POST")) {
            String line = path + " " + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8");
            received.add(line);
            System.out.println("stub server: " + line);
            String id = Long.toString(UUID.randomUUID().getLeastSignificantBits() >>> 1);
            reply = (!path.equals("/bind") ? "ok" : line.matches(".*apikey=[^&]+.*")
                    ? "{\"channel_id\":\"c" + id + "\",\"user_id\":\"u" + id + "\"}"
                    : "{\"error_code\":30602,\"error_msg\":\"no api key\"}").getBytes();
        }
        exchange.sendResponseHeaders(reply.length > 0 ? 200 : 404, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    // The first POST whose line starts with prefix, waited for up to ten seconds; null if none came.
    public String await(String prefix) throws InterruptedException {
        for (int n = 0; n < 200; n++, Thread.sleep(50)) {
            for (String line : received) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        }
        return null;
    }

    public void stop() {
        http.stop(0);
    }
}
