/*
 * Stand-in for the hosts the app reaches, as one local HTTP server on 127.0.0.1 (a free port):
 * - the maker's asset host (AppManager.BASE_URL / ALTERNATE_BASE_URL) and its ad-mediation and
 *   blacklist JSON: every path is a file under its folder (stubs/server/files, or the folder named
 *   by the system property "stubs.server.files"), e.g. assets/<category>/<name>,
 *   assets/<category>/thumbnail/<name>, assets/<category>.zip, images/<category>/<name>,
 *   app/admediator/ad_mediator_android.json, app/AppValidation/BlackList_V1.0.json;
 * - Firebase Storage's download URLs: firebase-storage/<path> is a file of the local store's
 *   storage folder (com.google.firebase.LocalStore), as StorageReference.getDownloadUrl gives it;
 * - the Pixabay image-search API: GET /api?key=..&q=words&image_type=photo&page=n&per_page=20
 *   answers {"total","totalHits","hits":[{"id","previewURL","webformatURL"}]} with the pictures of
 *   pixabay/ whose names hold every word of q, paged; the pictures are served from there too (the
 *   preview under its own URL, "?preview", as the API gives a preview apart from the picture).
 * start() sets "logo.asset.host", "logo.asset.host.alternate", "pixabay.base.url",
 * "admediation.url", "blacklist.url" and "firebase.storage.url" to point at it.
 */
package stubs.server;

import com.google.firebase.LocalStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalServer {

    private static HttpServer server;
    private static String baseUrl;
    private static File root;

    /** Starts the server once; later calls give the same base URL, e.g. "http://127.0.0.1:40123/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            root = new File(System.getProperty("stubs.server.files", "stubs/server/files")).getCanonicalFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api", LocalServer::search);
        server.createContext("/firebase-storage/", exchange -> serve(exchange, new File(LocalStore.dir(), "storage").getCanonicalFile(),
                exchange.getRequestURI().getPath().substring("/firebase-storage/".length())));
        server.createContext("/", LocalServer::file);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("logo.asset.host", baseUrl);
        System.setProperty("logo.asset.host.alternate", baseUrl);
        System.setProperty("pixabay.base.url", baseUrl);
        System.setProperty("admediation.url", baseUrl + "app/admediator/ad_mediator_android.json");
        System.setProperty("blacklist.url", baseUrl + "app/AppValidation/BlackList_V1.0.json");
        System.setProperty("firebase.storage.url", baseUrl + "firebase-storage/");
        return baseUrl;
    }

    /** A file of the folder, or 404; paths leaving the folder are refused the same way. */
    private static void file(HttpExchange exchange) throws IOException {
        serve(exchange, root, exchange.getRequestURI().getPath());
    }

    private static void serve(HttpExchange exchange, File root, String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".json") ? "application/json" : name.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String q = params.containsKey("q") ? params.get("q") : "";
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        int page = parse(params.get("page"), 1);
        int perPage = parse(params.get("per_page"), 20);

        String[] names = new File(root, "pixabay").list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            boolean all = true;
            for (String word : words) {
                all &= names[i].toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                matches.add(i);
            }
        }
        StringBuilder json = new StringBuilder("{\"total\":").append(matches.size())
                .append(",\"totalHits\":").append(matches.size()).append(",\"hits\":[");
        int from = Math.max(0, (page - 1) * perPage);
        for (int i = from; i < Math.min(matches.size(), from + perPage); i++) {
            int index = matches.get(i);
            String url = baseUrl + "pixabay/" + names[index];
            json.append(i > from ? "," : "").append("{\"id\":").append(index + 1)
                    .append(",\"previewURL\":\"").append(url).append("?preview\",\"webformatURL\":\"").append(url).append("\"}");
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
