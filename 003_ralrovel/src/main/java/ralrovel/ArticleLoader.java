/*
 * Queries the arXiv Atom API over HTTP and turns the responses into articles or a result count.
 * Both public methods send a search query through one client that follows redirects and parse the
 * body as a namespace-aware DOM. The base address is read from the system property once, when the
 * loader is created.
 */
package ralrovel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads articles and result counts from the arXiv API, whose address the system property
 * {@link #API_URL_PROPERTY} may change.
 */
public class ArticleLoader {

    public static final String API_URL_PROPERTY = "ralrovel.arxiv.url";
    /**
     * Elements are matched by namespace URI and local name, so these must equal the feed's
     * namespaces exactly.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String OPENSEARCH = "http://a9.com/-/spec/opensearch/1.1/";
    private final String apiUrl = System.getProperty(API_URL_PROPERTY, "https://export.arxiv.org/api/query");
    private final HttpClient httpClient = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    /**
     * Loads the newest articles of computer science, starting at the given offset.
     */
    public List<Article> loadArticles(int start, int count) throws IOException {
        // Only the search term is URL-encoded; these parameters are appended as given, so start 20
        // and count 10 skip the twenty newest and ask for up to ten more.
        NodeList entries = query("cat:cs.AI", "&sortBy=submittedDate&sortOrder=descending&start=" + start + "&max_results=" + count)
                .getElementsByTagNameNS(ATOM, "entry");
        List<Article> articles = new ArrayList<>();
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            articles.add(new Article(text(entry, "title"), text(entry, "summary")));
        }
        return articles;
    }

    /**
     * Returns the number of articles that contain the keyword as a phrase, or -1 when the request fails.
     */
    public int getKeywordResultCount(String keyword) {
        try {
            // max_results=0 asks for no entries, only the count; the keyword neural network
            // becomes all:"neural network", searched as a phrase.
            Document feed = query("all:\"" + keyword + "\"", "&max_results=0");
            return Integer.parseInt(feed.getElementsByTagNameNS(OPENSEARCH, "totalResults").item(0).getTextContent().trim());
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private Document query(String searchQuery, String parameters) throws IOException {
        URI uri = URI.create(apiUrl + "?search_query=" + URLEncoder.encode(searchQuery, StandardCharsets.UTF_8) + parameters);
        try {
            HttpResponse<InputStream> response = httpClient.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofInputStream());
            // The body stream is closed on every path, including a non-200 status.
            try (InputStream body = response.body()) {
                if (response.statusCode() != 200) {
                    throw new IOException("arXiv answered " + response.statusCode() + " for " + uri);
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                return factory.newDocumentBuilder().parse(body);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the interruption.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    private static String text(Element entry, String name) {
        // Collapses line breaks and runs of spaces into single spaces, so a title split over two
        // lines becomes one line; an entry without the element throws.
        return entry.getElementsByTagNameNS(ATOM, name).item(0).getTextContent().trim().replaceAll("\\s+", " ");
    }
}
