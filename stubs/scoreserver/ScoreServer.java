/*
 * Stand-in for the score server, which is outside the app and can't be had here. It keeps in memory
 * the runs posted as JSON to /saveRun and answers GET /topScores with all kept runs as a JSON array,
 * highest score first. It listens on loopback only; the port is its one argument (8765 if none).
 */
package scoreserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {

    public static HttpServer start(int port) throws IOException {
        final Gson gson = new Gson();
        final List<JsonObject> runs = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/saveRun", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "");
                return;
            }
            JsonObject run;
            try {
                run = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                        JsonObject.class);
            } catch (RuntimeException e) {
                run = null;
            }
            if (run == null || !run.has("score")) {
                reply(exchange, 400, "");
                return;
            }
            synchronized (runs) {
                runs.add(run);
            }
            reply(exchange, 200, run.toString());
        });

        server.createContext("/topScores", exchange -> {
            List<JsonObject> sorted;
            synchronized (runs) {
                sorted = new ArrayList<>(runs);
            }
            sorted.sort(Comparator.comparingInt((JsonObject run) -> run.get("score").getAsInt()).reversed());
            reply(exchange, 200, gson.toJson(sorted));
        });

        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Score server stand-in on http://127.0.0.1:" + port);
    }
}
