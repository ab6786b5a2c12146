/*
 * Stand-in for the app's API server, which can't be had here. It answers
 * GET getBucketAndPath/?url=... with {"result": {...}}: the bucket and credentials of its own
 * configuration, the S3 client settings, and the path of the given URL. Loopback only.
 * Run: java stubs/ApiServerStub.java PORT BUCKET ACCESS_KEY SECRET_KEY
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServerStub {
    private final HttpServer server;
    /** The url parameters asked for, in order. */
    public final List<String> requestedUrls = new CopyOnWriteArrayList<>();

    public ApiServerStub(int port, String bucket, String accessKey, String secretKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getBucketAndPath/", exchange -> {
            String url = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("url=")) {
                    url = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
                }
            }
            int status = url == null ? 400 : 200;
            String json = "{\"error\":\"url missing\"}";
            if (url != null) {
                requestedUrls.add(url);
                json = "{\"result\":{" + field("bucket", bucket) + "," + field("key", accessKey) + ","
                        + field("secret", secretKey) + "," + field("region", "us-east-1") + ","
                        + field("max_error_retry", "1") + "," + field("connection_timeout", "10000") + ","
                        + field("socket_timeout", "10000") + ","
                        + field("path", URI.create(url).getPath().substring(1)) + "}}";
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String field(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServerStub stub = new ApiServerStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("API stand-in on http://127.0.0.1:" + stub.port() + "/");
    }
}
