/*
 * Replacement for the publisher's content server behind the app's Sync and picture download,
 * which can't be had here. JDK only; serves what it is given, on this machine:
 *
 *   GET /index.php?table=<table>&number=<n>  the rows of the data file newer than n (by Number),
 *                                            a line each, fields split by tabs: ID, Number, Ord,
 *                                            PartID, Title, Description, IsImage (plain text)
 *   GET /images/<table>/<ID>                 the picture file <ID>.<any extension> of the folder
 *
 * The data file's name without its extension is the table it serves (learnde.txt serves
 * learnde); blank lines and lines that start with # are left out. Both are read at each request,
 * so rows added to the file while it runs are served at the next Sync.
 *
 * Run: java stubs/content-server/contentserver/ContentServer.java <port> <data file> <images folder>
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: ContentServer <port> <data file> <images folder>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("Content server on http://127.0.0.1:" + args[0] + "/index.php");
    }

    public static HttpServer start(int port, File data, File images) throws IOException {
        String table = data.getName().replaceFirst("\\.[^.]*$", "");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", exchange -> {
            Map<String, String> query = query(exchange);
            if (!table.equals(query.get("table"))) {
                send(exchange, 404, "text/plain", ("No table " + query.get("table")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            long number;
            try {
                number = Long.parseLong(query.getOrDefault("number", "0"));
            } catch (NumberFormatException e) {
                send(exchange, 400, "text/plain", "Bad number".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder out = new StringBuilder();
            for (String[] row : rows(data)) {
                if (Long.parseLong(row[1]) > number) {
                    out.append(String.join("\t", row)).append('\n');
                }
            }
            send(exchange, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            File picture = null;
            if (path.length == 4 && path[2].equals(table)) {
                File[] files = images.listFiles((dir, name) -> name.replaceFirst("\\.[^.]*$", "").equals(path[3]));
                if (files != null && files.length > 0) picture = files[0];
            }
            if (picture == null) {
                send(exchange, 404, "text/plain", "No picture".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(picture.toPath()));
            }
        });
        server.start();
        return server;
    }

    /**
     * The rows of the data file, sorted by Number, each checked for its seven fields.
     */
    static List<String[]> rows(File data) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] row = line.split("\t", -1);
            if (row.length != 7) throw new IOException("Not 7 fields: " + line);
            for (int i : new int[]{0, 1, 2, 3, 6}) Long.parseLong(row[i]);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(a[1]), Long.parseLong(b[1])));
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
