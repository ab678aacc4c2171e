package ralrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LLMWorkerTest {

    @Test
    void analyzesABatchConsolidatesAndLoadsTheNext() throws Exception {
        StandIns.arxiv();
        StandIns.installModel();
        List<String> messages = new ArrayList<>();
        CountDownLatch nextBatch = new CountDownLatch(1);
        LLMWorker worker = new LLMWorker(new KeywordContainer(), message -> {
            synchronized (messages) {
                messages.add(message);
                // Eight messages are one load, five analyses, one consolidation and the next load.
                if (messages.size() == 8) {
                    nextBatch.countDown();
                    // Keeps the worker here once the test has what it needs.
                    try {
                        // The latch is never counted down, so the worker stays parked here for
                        // good.
                        new CountDownLatch(1).await();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        // As a daemon, the parked worker cannot keep the JVM alive after the tests end.
        worker.setDaemon(true);
        worker.start();
        assertTrue(nextBatch.await(5, TimeUnit.MINUTES), "messages: " + messages);
        List<String> expected = new ArrayList<>();
        expected.add("Loading 5 article summaries from arxiv.org ...");
        // Titles come from a fresh loader's first page, so the worker must analyze the articles in
        // feed order.
        new ArticleLoader().loadArticles(0, 5).forEach(article -> expected.add("LLM is analyzing \"" + article.title() + "\""));
        expected.add("LLM is consolidating keywords ...");
        expected.add("Loading 5 article summaries from arxiv.org ...");
        assertEquals(expected, messages);
    }
}
