/*
 * Checks ArticleLoader against the arXiv replacement that StandIns starts. It covers three cases:
 * paging newest first with whitespace folded in summaries, counting the results of a phrase, and
 * giving -1 when the endpoint cannot be reached.
 */
package ralrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArticleLoaderTest {

    @BeforeAll
    static void startArxiv() throws Exception {
        // Sets the API URL property before any loader is built here; arxiv() starts the server
        // only once, so every test class in the run shares it.
        StandIns.arxiv();
    }

    @Test
    void loadsPagesNewestFirstWithFoldedWhitespace() throws Exception {
        ArticleLoader loader = new ArticleLoader();
        List<Article> first = loader.loadArticles(0, 5);
        // The first page holds five and the page from offset 5 only three, so these assertions
        // rely on the feed giving eight articles in all.
        List<Article> second = loader.loadArticles(5, 5);
        assertEquals(5, first.size());
        assertEquals(3, second.size());
        assertEquals("Sparse Mixture of Experts for Low-Latency Language Models", first.get(0).title());
        assertEquals("Curriculum Learning for Reinforcement Learning Agents", second.get(2).title());
        // The regex matches a summary that has two whitespace characters in a row, any newline, or
        // leading whitespace. The replacement wraps each summary in a newline and two spaces, so
        // this passes only if the loader folds them.
        assertFalse(first.get(0).summary().matches("(?s).*(\\s\\s|\\n).*|^\\s.*"), first.get(0).summary());
    }

    @Test
    void countsResultsOfAPhraseAndGivesMinusOneWhenTheRequestFails() throws Exception {
        ArticleLoader loader = new ArticleLoader();
        assertEquals(2, loader.getKeywordResultCount("Graph Neural Networks"));
        // Reversing the word order gives 0, so the count is for the phrase as written, not for the
        // separate words.
        assertEquals(0, loader.getKeywordResultCount("networks graph"));
        // Port 1 on loopback is expected to refuse the connection, which must come back as -1. The
        // finally block restores the replacement's URL so that later tests in the same JVM still
        // reach it.
        System.setProperty(ArticleLoader.API_URL_PROPERTY, "http://127.0.0.1:1/api/query");
        try {
            assertEquals(-1, new ArticleLoader().getKeywordResultCount("graph neural networks"));
        } finally {
            System.setProperty(ArticleLoader.API_URL_PROPERTY, StandIns.arxiv());
        }
    }
}
