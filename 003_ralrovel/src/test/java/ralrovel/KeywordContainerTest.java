/*
 * Checks that KeywordContainer orders keywords by how many distinct articles each holds. It also
 * checks that merge folds one keyword's articles into another and ignores names it does not know.
 */
package ralrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class KeywordContainerTest {

    @Test
    void ordersByArticlesAndMergesKnownKeywords() {
        Article a = new Article("A", "a");
        Article b = new Article("B", "b");
        Article c = new Article("C", "c");
        Article d = new Article("D", "d");
        KeywordContainer container = new KeywordContainer();
        container.addArticle(new Keyword("llm", 5), a);
        container.addArticle(new Keyword("gnn", 3), b);
        container.addArticle(new Keyword("gnn", 3), c);
        container.addArticle(new Keyword("gnn", 3), c);
        container.addArticle(new Keyword("large language model", 4), b);
        container.addArticle(new Keyword("large language model", 4), d);
        // gnn and large language model each hold two distinct articles and llm one, so llm comes
        // last.
        assertEquals(List.of("gnn", "large language model", "llm"), container.getAllKeywords().stream().map(Keyword::text).toList());

        // The first name and its resultCount 5 survive. Article b, held by both keywords, appears
        // only once afterwards.
        container.merge("llm", "large language model");
        // A merge naming an unknown keyword on either side changes nothing.
        container.merge("llm", "unknown");
        container.merge("unknown", "gnn");
        // With three articles, llm now comes ahead of gnn's two.
        assertEquals(List.of(new Keyword("llm", 5), new Keyword("gnn", 3)), container.getAllKeywords());
        assertEquals(List.of(a, b, d), container.getArticles("llm"));
        assertEquals(List.of(b, c), container.getArticles("gnn"));
    }
}
