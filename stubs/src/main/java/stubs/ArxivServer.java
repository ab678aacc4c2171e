/*
 * Unlike the real arXiv API, entries carry only a date, title, summary and category, with no id,
 * authors or links. Every date falls at midnight, and the feed has no startIndex or itemsPerPage
 * elements. Only the cat: and all: prefixes are accepted, with no boolean operators.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement for the arXiv API, which can't be reached here: answers /api/query on a loopback port
 * with an Atom feed of the articles in arxiv-articles.tsv beside it. It understands the searches
 * cat:CATEGORY and all:TERM or all:"PHRASE", sortBy=submittedDate with sortOrder, start and
 * max_results. Usage: ArxivServer PORT
 */
public final class ArxivServer {

    private record Entry(String published, String category, String title, String summary) {
    }

    private ArxivServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("arXiv replacement on http://127.0.0.1:" + server.getAddress().getPort() + "/api/query");
    }

    public static HttpServer start(int port) throws IOException {
        List<Entry> entries;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ArxivServer.class.getResourceAsStream("arxiv-articles.tsv"), StandardCharsets.UTF_8))) {
            entries = reader.lines().map(line -> line.split("\t")).map(f -> new Entry(f[0], f[1], f[2], f[3])).toList();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/query", exchange -> answer(exchange, entries));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<Entry> entries) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String[] search = parameters.getOrDefault("search_query", "").split(":", 2);
        if (search.length < 2 || !(search[0].equals("cat") || search[0].equals("all"))) {
            send(exchange, 400, "Unsupported search_query");
            return;
        }
        // all: is a case-insensitive substring test on title and summary, whereas arXiv matches
        // words in more fields.
        String term = search[1].replace("\"", "").toLowerCase(Locale.ROOT);
        List<Entry> found = entries.stream()
                .filter(e -> search[0].equals("cat") ? e.category().equalsIgnoreCase(term)
                        : (e.title() + " " + e.summary()).toLowerCase(Locale.ROOT).contains(term))
                .toList();
        if ("submittedDate".equals(parameters.get("sortBy"))) {
            Comparator<Entry> byDate = Comparator.comparing(Entry::published);
            found = found.stream().sorted("descending".equals(parameters.get("sortOrder")) ? byDate.reversed() : byDate).toList();
        }
        int start = Integer.parseInt(parameters.getOrDefault("start", "0"));
        int maxResults = Integer.parseInt(parameters.getOrDefault("max_results", "10"));
        StringBuilder feed = new StringBuilder("""
                <?xml version="1.0" encoding="UTF-8"?>
                <feed xmlns="http://www.w3.org/2005/Atom" xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/">
                """);
        feed.append("<opensearch:totalResults>").append(found.size()).append("</opensearch:totalResults>\n");
        found.stream().skip(start).limit(maxResults).forEach(e -> feed.append("<entry><published>").append(e.published())
                .append("T00:00:00Z</published><title>").append(escape(e.title())).append("</title><summary>\n  ")
                .append(escape(e.summary())).append("\n</summary><category term=\"").append(e.category()).append("\"/></entry>\n"));
        send(exchange, 200, feed.append("</feed>\n").toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/atom+xml" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
