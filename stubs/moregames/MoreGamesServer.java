// Stand-in for the more-games list server: answers /app (any cid) with the games in stubs/moregames/games.json.
// It listens where the http.proxyHost/http.proxyPort setting points the app's requests, on this machine.
package moregames;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MoreGamesServer {
    public static HttpServer start() throws IOException {
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/moregames/games.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
