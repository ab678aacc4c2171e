package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the model hub, which can't be reached here: an HTTPS server on loopback port 443
 * that serves a folder laid out as OWNER/NAME/FILES the way the model downloader asks for it. GET
 * /api/models/OWNER/NAME/tree/main lists a model's files, GET /OWNER/NAME/resolve/main/FILE sends
 * one. Its key and certificate come from the keystore that javax.net.ssl.keyStore names.
 * Usage: StandInHub FOLDER
 */
public final class StandInHub {

    private static final Pattern TREE = Pattern.compile("/api/models/([^/]+/[^/]+)/tree/main");
    private static final int CHUNK = 4096;
    private static final Pattern FILE = Pattern.compile("/([^/]+/[^/]+)/resolve/main/([^/]+)");

    private StandInHub() {
    }

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher tree = TREE.matcher(path);
            Matcher file = FILE.matcher(path);
            byte[] body;
            int status = 200;
            if (tree.matches() && Files.isDirectory(root.resolve(tree.group(1)))) {
                try (Stream<Path> files = Files.list(root.resolve(tree.group(1)))) {
                    // Subfolders are listed as type file and no sizes are given. The hub marks
                    // folders as directory and reports each file's size.
                    body = files.map(f -> "{\"type\": \"file\", \"path\": \"" + f.getFileName() + "\"}")
                            .collect(Collectors.joining(", ", "[", "]")).getBytes(StandardCharsets.UTF_8);
                }
            } else if (file.matches() && Files.isRegularFile(root.resolve(file.group(1)).resolve(file.group(2)))) {
                body = Files.readAllBytes(root.resolve(file.group(1)).resolve(file.group(2)));
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // About 64 KB a second, so that a download's progress can be seen.
                for (int offset = 0; offset < body.length; offset += CHUNK) {
                    out.write(body, offset, Math.min(CHUNK, body.length - offset));
                    out.flush();
                    Thread.sleep(60);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        System.out.println("Stand-in hub serving " + root + " on https://127.0.0.1:443");
    }
}
