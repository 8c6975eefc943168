// Stand-in for the media server that serves the watermark at http://www.media.example/watermark.png,
// which can't be had here. It answers GET /watermark.png on 127.0.0.1:8089 with the bytes of
// stubs/watermark.png, a blank placeholder, and any other path with 404. The program reaches it as
// its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089). Start: java stubs/MediaServer.java

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class MediaServer {

    public static void main(String[] args) throws Exception {
        byte[] watermark = Files.readAllBytes(Path.of("stubs/watermark.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/watermark.png");
            if (found) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, watermark.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(watermark);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }
}
