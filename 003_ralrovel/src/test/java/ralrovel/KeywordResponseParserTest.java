/*
 * Checks that KeywordResponseParser pulls keyword phrases out of the many shapes a model answer
 * can take. It keeps at most three distinct ones, judged by the result counts the shared
 * ArticleLoader gets from the arXiv replacement.
 */
package ralrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeywordResponseParserTest {

    private static ArticleLoader loader;

    @BeforeAll
    static void startArxiv() throws Exception {
        StandIns.arxiv();
        // One loader serves all tests; it is built only after arxiv() has set the API URL.
        loader = new ArticleLoader();
    }

    private static List<String> parse(String response) {
        return KeywordResponseParser.parseKeywords(response, loader).stream().map(Keyword::text).toList();
    }

    @Test
    void acceptsEachAnswerFormat() {
        List<String> expected = List.of("language models", "graph neural networks");
        assertEquals(expected, parse("[\"language models\", \"graph neural networks\"]"));
        assertEquals(expected, parse("```json\n[\"language models\", \"graph neural networks\"]\n```"));
        // Tests a bracketed list without quotes.
        assertEquals(expected, parse("Keywords: [language models, graph neural networks]"));
        // The object's values are taken in order and its keys dropped.
        assertEquals(expected, parse("{\"first\": \"language models\", \"second\": \"graph neural networks\"}"));
        // Numbering, trailing commas and the text before and after the list are dropped.
        assertEquals(expected, parse("Keywords:\n1. language models,\n2. graph neural networks\nThat is all"));
        // Bullet marks and bold or italic asterisks are stripped.
        assertEquals(expected, parse("- **language models**\n* *graph neural networks*"));
        assertEquals(List.of(), parse("no keywords here"));
    }

    @Test
    void keepsAtMostThreeDistinctKeywordsWithEnoughResults() {
        // The second "language models" is kept once. "curriculum learning" and "quantum" drop out
        // for too few results in the replacement feed. "graph neural networks" is dropped because
        // three keywords are already kept.
        assertEquals(List.of("language models", "tasks", "reinforcement learning"),
                parse("[\"language models\", \"language models\", \"curriculum learning\", \"quantum\", \"tasks\", \"reinforcement learning\", \"graph neural networks\"]"));
        // A failed count of -1 does not drop the keyword: it is kept with resultCount -1.
        assertEquals(List.of(-1), KeywordResponseParser.parseKeywords("[\"quantum\"]", new ArticleLoader() {
            @Override
            public int getKeywordResultCount(String keyword) {
                return -1;
            }
        }).stream().map(Keyword::resultCount).toList());
    }
}
