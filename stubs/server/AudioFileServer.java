// Stand-in for the audio download host: a small HTTP server for the files of one folder on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves GET /&lt;name&gt; as the file &lt;name&gt; of one folder, with its Content-Length; anything else is 404.
 * Bound to the loopback address only.
 */
public final class AudioFileServer {

    private final HttpServer httpServer;

    private AudioFileServer(HttpServer httpServer) {
        this.httpServer = httpServer;
    }

    /** Starts serving {@code folder} on {@code port} (0: any free port). */
    public static AudioFileServer start(File folder, int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", exchange -> serve(folder, exchange));
        httpServer.start();
        return new AudioFileServer(httpServer);
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    private static void serve(File folder, HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(folder, name);
            if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/")
                    || name.equals("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    /** Args: folder [port]; the port defaults to 8080. Runs until stopped. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        AudioFileServer server = start(folder, port);
        System.out.println("Serving " + folder.getAbsolutePath() + " on http://localhost:" + server.getPort() + "/");
    }
}
