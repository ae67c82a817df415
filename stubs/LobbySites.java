// Stand-in for the three outside sites that the app reads: the lobby web page, the PC lobby API and
// the password page. Not a rebuild of them: it serves each path from a file in the data folder that
// it is given, read again on every request, on a free loopback port that it prints.
// Run: java stubs/LobbySites.java [data folder]
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class LobbySites {
    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve(server, "/grid/games", data.resolve("games.html"), "text/html; charset=utf-8");
        serve(server, "/api/v1/games", data.resolve("games.json"), "application/json");
        serve(server, "/view/mgo-password", data.resolve("password.html"), "text/html; charset=utf-8");
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static void serve(HttpServer server, String path, Path file, String type) {
        server.createContext(path, exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
