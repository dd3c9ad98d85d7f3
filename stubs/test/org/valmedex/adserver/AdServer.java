/*
 * Stand-in for the ad server, run by the tests and the example on 127.0.0.1. It records every
 * request and answers:
 * - GET of a path naming PORT or LAND: a PNG, tall for PORT and wide for LAND;
 * - GET /go?to=X: a redirect to X;
 * - GET /status/N/...: status N;
 * - any other GET: 200 with a line of text; any POST: 200.
 * Starting it also sends this JVM's https requests to it, path kept, so the SDK's fixed https
 * address reaches it without naming a host.
 */
package org.valmedex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public final class AdServer {
    /** The port that the shipped config names. */
    public static final int CONFIG_PORT = 8765;
    // Kept in System properties: each Robolectric sandbox loads its own copy of this class.
    private static final String TARGET = "adserver.target";
    private static final String INSTALLED = "adserver.https.installed";

    public static final class Request {
        public final String method;
        public final String uri;
        public final String body;

        Request(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(TARGET, "http://127.0.0.1:" + server.getAddress().getPort());
        if (System.getProperty(INSTALLED) == null) {
            System.setProperty(INSTALLED, "true");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(System.getProperty(TARGET) + url.getFile()).openConnection();
                }
            } : null);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(method, exchange.getRequestURI().toString(), body));
        if ("POST".equals(method)) {
            respond(exchange, 200, new byte[0]);
        } else if (path.equals("/go") && query != null && query.startsWith("to=")) {
            exchange.getResponseHeaders().set("Location",
                    URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8));
            respond(exchange, 302, new byte[0]);
        } else if (path.startsWith("/status/")) {
            respond(exchange, Integer.parseInt(path.split("/")[2]), new byte[0]);
        } else if (path.contains("PORT") || path.contains("LAND")) {
            boolean land = path.contains("LAND");
            respond(exchange, 200, png(land ? 120 : 60, land ? 60 : 120, land ? 0xFF2E7D32 : 0xFF1565C0));
        } else {
            respond(exchange, 200, ("Page " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
