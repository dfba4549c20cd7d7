// Stand-in for the schedule data server: serves one dump in the import format over HTTP on
// 127.0.0.1, with ETag and Last-Modified, and answers 304 to a matching If-None-Match.
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class ScheduleDataServer implements Closeable {
    public static final Path SAMPLE_DUMP = Paths.get("stubs", "dataserver", "sample-dump.txt");

    public final HttpServer server;
    /** The dump served; it may be swapped while the server runs. */
    public volatile Path dump;

    public ScheduleDataServer(Path dump) throws IOException {
        this.dump = dump;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/db-dump.gz", this::serve);
        server.start();
    }

    /** The dump's URL, for the app's "url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/db-dump.gz";
    }

    public void serve(HttpExchange exchange) throws IOException {
        byte[] body = Files.readAllBytes(dump);
        String etag = "\"" + digest(body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(Files.getLastModifiedTime(dump).toInstant().atOffset(ZoneOffset.UTC)));
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static String digest(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Serves the dump named by the first argument, or the sample, until stopped. */
    public static void main(String[] args) throws IOException {
        ScheduleDataServer server = new ScheduleDataServer(args.length > 0 ? Paths.get(args[0]) : SAMPLE_DUMP);
        System.out.println(server.url());
    }
}
