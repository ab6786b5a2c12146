/*
 * Stand-in for Amazon S3, which can't be had here. It serves the files under a folder for
 * path-style GET /bucket/key over TLS (certificate: stubs/s3-stub.p12, password changeit), with
 * Content-Length and the MD5 of the bytes as ETag; an unknown bucket or key gets S3's 404 error
 * body. Loopback only. It runs in a JVM of its own (the tests start it so, as a separate server).
 * Run: java stubs/S3Stub.java PORT FOLDER   (PORT 0 takes a free one; the first line names it)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3Stub {
    private final HttpsServer server;

    public S3Stub(int port, File root, File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every method and path reaches this one handler, and no request signature is checked,
        // unlike S3, which refuses unsigned access to private objects with 403 AccessDenied. A
        // Range header is ignored too, so the whole file comes back with 200, where S3 answers 206
        // with only the asked range.
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            File bucket = new File(root, parts[0]);
            File object = new File(bucket, parts.length > 1 ? parts[1] : "");
            if (!bucket.isDirectory()) {
                error(exchange, "NoSuchBucket", "The specified bucket does not exist.");
            } else if (!object.isFile()) {
                error(exchange, "NoSuchKey", "The specified key does not exist.");
            } else {
                byte[] bytes = Files.readAllBytes(object.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
                send(exchange, 200, bytes);
            }
        });
        server.start();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange exchange, String code, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, 404, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + message + "</Message><RequestId>stub</RequestId></Error>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        S3Stub stub = new S3Stub(Integer.parseInt(args[0]), new File(args[1]),
                new File("stubs/s3-stub.p12"), "changeit".toCharArray());
        System.out.println("S3 stand-in on https://127.0.0.1:" + stub.port() + "/");
        System.out.flush();
    }
}
