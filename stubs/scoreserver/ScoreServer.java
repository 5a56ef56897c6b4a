/*
 * Stand-in for the game's score server, not the real backend: a plain HTTP server that keeps every score
 * submitted to /backend/scoresubmission.asp and answers /backend/globalhighscore1.asp with the best ten of
 * the same game, best first, each entry followed by "~~", then "{" and the count (empty ranks padded).
 * The game's URLs stay as written; its JVM reaches this server as its HTTP proxy:
 *   java stubs/scoreserver/ScoreServer.java [PORT]      (default 8080), then start the game with
 *   -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    static final int SCORECARD_SIZE = 10;

    final HttpServer server;
    private final List<String[]> scores = new ArrayList<>(); // game, name, score

    ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                Integer.parseInt(query.get("score"));
            } catch (NumberFormatException e) {
                answer(exchange, 400, "bad score");
                return;
            }
            synchronized (scores) {
                scores.add(new String[]{query.get("game"), query.get("name"), query.get("score")});
            }
            answer(exchange, 200, "OK");
        });
        server.createContext("/backend/globalhighscore1.asp",
                exchange -> answer(exchange, 200, scorecard(query(exchange).get("game"))));
        server.start();
    }

    /** the best scores of one game, best first, in the form the game parses */
    String scorecard(String game) {
        List<String[]> best = new ArrayList<>();
        synchronized (scores) {
            for (String[] entry : scores) {
                if (entry[0] != null && entry[0].equals(game)) {
                    best.add(entry);
                }
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder card = new StringBuilder();
        for (int rank = 1; rank <= SCORECARD_SIZE; rank++) {
            card.append(rank).append('.');
            if (rank <= best.size()) {
                card.append(' ').append(best.get(rank - 1)[1]).append(' ').append(best.get(rank - 1)[2]);
            }
            card.append("~~");
        }
        return card.append('{').append(SCORECARD_SIZE).toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ScoreServer stand = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Score server stand-in on localhost:" + stand.server.getAddress().getPort());
    }
}
