package ralrovel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The keywords found so far, each with its articles; safe to use from several threads.
 */
public class KeywordContainer {

    /**
     * Both maps share their keys and keep insertion order. Every keyword has a non-empty article
     * set.
     */
    private final Map<String, Keyword> keywords = new LinkedHashMap<>();
    private final Map<String, Set<Article>> articles = new LinkedHashMap<>();

    public synchronized void addArticle(Keyword keyword, Article article) {
        // The first Keyword seen for a text is kept; a later one with another result count is
        // ignored.
        keywords.putIfAbsent(keyword.text(), keyword);
        // A set, so the same article added twice under one keyword counts once.
        articles.computeIfAbsent(keyword.text(), text -> new LinkedHashSet<>()).add(article);
    }

    /**
     * Returns the keywords, those with the most articles first.
     */
    public synchronized List<Keyword> getAllKeywords() {
        List<Keyword> result = new ArrayList<>(keywords.values());
        // The sort is stable, so keywords with equal article counts keep insertion order.
        result.sort(Comparator.comparingInt((Keyword keyword) -> articles.get(keyword.text()).size()).reversed());
        return result;
    }

    public synchronized List<Article> getArticles(String keyword) {
        // A copy, so callers can iterate while other threads add. An unknown keyword gives an
        // empty list.
        return new ArrayList<>(articles.getOrDefault(keyword, Set.of()));
    }

    /**
     * Moves the articles of the second keyword to the first and removes the second.
     */
    public synchronized void merge(String first, String second) {
        // Unknown names, or the same name twice, change nothing. The first keyword keeps its
        // result count, and an article under both counts once.
        if (keywords.containsKey(first) && keywords.containsKey(second) && !first.equals(second)) {
            articles.get(first).addAll(articles.remove(second));
            keywords.remove(second);
        }
    }
}
