// Stand-in for the maker's game server, which is not part of this project: a small HTTP server on
// this machine. GET /config -> {"url": <the game page it was started with>}; GET /stat -> "ok",
// printed and kept; GET /wxlogin?code= -> the user made from the code (no code: 400).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    private final HttpServer server;
    private final String gameUrl;
    private final List<String> statHits = Collections.synchronizedList(new ArrayList<String>());

    private GameServer(HttpServer server, String gameUrl) {
        this.server = server;
        this.gameUrl = gameUrl;
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static GameServer start(int port, String gameUrl) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final GameServer game = new GameServer(http, gameUrl);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                game.handle(exchange);
            }
        });
        http.start();
        return game;
    }

    /** The address that CConstant.ServerUrl takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The query of each /stat hit so far, oldest first. */
    public List<String> statHits() {
        synchronized (statHits) {
            return new ArrayList<>(statHits);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        switch (path) {
            case "/config":
                reply(exchange, 200, "{\"url\":\"" + gameUrl + "\"}");
                break;
            case "/stat":
                System.out.println("[game server] stat " + query);
                statHits.add(query);
                reply(exchange, 200, "ok");
                break;
            case "/wxlogin":
                String code = params.get("code");
                if (code == null || code.isEmpty()) {
                    reply(exchange, 400, "{\"error\":\"no code\"}");
                } else {
                    reply(exchange, 200, "{\"openid\":\"openid-" + code + "\",\"nickname\":\"player-" + code
                            + "\",\"headimgurl\":\"" + baseUrl() + "/head/" + code + ".png\"}");
                }
                break;
            default:
                reply(exchange, 404, "not found");
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
