// Stand-in for the app catalog server at http://catalog.example (list.php and the icons it names).
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Local catalog server on 127.0.0.1:80. POST /list.php answers with list.json, GET /icons/NAME
 * with icons/NAME; anything else is 404. Files are read from the folder in the system property
 * "catalog.dir", by default stubs/catalog under the working directory (the project root under Maven).
 * The name catalog.example reaches it through -Djdk.net.hosts.file=stubs/catalog/hosts.
 */
public class CatalogServer {
    private static HttpServer server;

    /**
     * Starts the server once and returns it; later calls return the running one. Its threads are
     * daemon threads, so it never keeps the JVM alive.
     */
    public static synchronized HttpServer start() throws IOException {
        if (server != null) {
            return server;
        }
        final Path dir = Paths.get(System.getProperty("catalog.dir", "stubs/catalog"));
        final HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        httpServer.createContext("/", exchange -> handle(exchange, dir));
        // The dispatcher thread takes its daemon status from the thread that starts the server.
        Thread starter = new Thread(httpServer::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = httpServer;
        return server;
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Reads the posted form (pid=...); the list is the same for every caller.
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        Path file = null;
        String contentType = null;
        if (path.equals("/list.php")) {
            file = dir.resolve("list.json");
            contentType = "application/json; charset=utf-8";
        } else if (path.startsWith("/icons/")) {
            file = dir.resolve("icons").resolve(path.substring("/icons/".length()));
            contentType = "image/png";
        }
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
