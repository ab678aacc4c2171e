/*
 * A background thread repeatedly loads a page of articles, asks the chat model for keywords for
 * each one and records them in the shared KeywordContainer. It then lets the model merge similar
 * keywords through a tool callback. A single ChatModel backs both AI services. The tool reads and
 * increments consolidationCallCount, which consolidateKeywords resets before each request.
 * Progress is reported as text through StatusMessageSink.
 */
package ralrovel;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.jlama.JlamaChatModel;
import dev.langchain4j.service.AiServices;

import java.io.IOException;
import java.util.List;

/**
 * Main worker thread that creates the model, orchestrates LLM services
 * and performs the flow of load -> extract keywords -> consolidate keywords
 * in a continuous loop.
 */
public class LLMWorker extends Thread {

    /**
     * Page size; the start offset advances by this after each successful cycle: 0, 5, 10 and so
     * on.
     */
    public static final int ARTICLE_BATCH_SIZE = 5;
    /**
     * Caps merges per consolidation pass; the counter is reset at the start of each pass.
     */
    private static final int MAX_CONSOLIDATION_CALL_COUNT = 3;
    private static final int MAX_TOKENS = 2048;
    public static final float TEMPERATURE = 0.3f;
    /**
     * At most this many keywords are sent, taken in the order getAllKeywords returns them.
     */
    private static final long MAX_CONSOLIDATED_KEYWORD_COUNT = 200L;

    private final ArticleLoader articleLoader = new ArticleLoader();
    /**
     * Field initializers run in declaration order, so model must be built before the service
     * fields below, because createService reads it.
     */
    private final ChatModel model = JlamaChatModel.builder()
            .modelCachePath(ModelInstaller.MODEL_CACHE_PATH)
            .modelName(ModelInstaller.MODEL_NAME)
            .temperature(TEMPERATURE)
            .maxTokens(MAX_TOKENS)
            .build();
    /**
     * With null tools, the keyword service is built without any tool methods.
     */
    private final KeywordService keywordService = createService(KeywordService.class, null);
    private final KeywordConsolidationService keywordConsolidationService = createService(KeywordConsolidationService.class, new KeywordConsolidationTools());
    private final KeywordContainer keywordContainer;
    private final StatusMessageSink statusMessageSink;
    private int consolidationCallCount;

    public LLMWorker(KeywordContainer keywordContainer, StatusMessageSink statusMessageSink) {
        this.keywordContainer = keywordContainer;
        this.statusMessageSink = statusMessageSink;
    }

    private <T> T createService(Class<T> serviceClass, Object tools) {
        AiServices<T> aiServices = AiServices.builder(serviceClass)
                .chatModel(model)
                .systemMessage("You are a keyword service for academic papers.");
        if (tools != null) {
            aiServices.tools(tools);
        }
        return aiServices.build();
    }

    @Override
    /**
     * Main loop that loads articles in pages and then calls LLM services to extract and consolidate keywords.
     */
    public void run() {
        // On IOException, start is not advanced, so the same page is retried after a one-second
        // pause; an interrupt during that sleep is ignored and the loop goes on.
        int start = 0;
        while (true) {
            try {
                statusMessageSink.updateStatusMessage("Loading " + ARTICLE_BATCH_SIZE + " article summaries from arxiv.org ...");
                List<Article> articles = articleLoader.loadArticles(start, ARTICLE_BATCH_SIZE);
                for (Article article : articles) {
                    List<Keyword> keywords = generateKeywords(article.title(), article.summary());
                    for (Keyword keyword : keywords) {
                        keywordContainer.addArticle(keyword, article);
                    }
                }
                // Consolidation runs once per page, after every article of that page has been
                // added.
                consolidateKeywords();
                start += ARTICLE_BATCH_SIZE;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(1_000L);
                } catch (InterruptedException ignored) {}
            }
        }
    }

    private List<Keyword> generateKeywords(String title, String summary) throws IOException {
        statusMessageSink.updateStatusMessage("LLM is analyzing \"" + title + "\"");
        String text = keywordService.getKeywords(title, summary);
        // An empty result means the article is added under no keyword.
        return KeywordResponseParser.parseKeywords(text, articleLoader);
    }

    private void consolidateKeywords() {
        statusMessageSink.updateStatusMessage("LLM is consolidating keywords ...");
        // Resetting here gives every pass a fresh budget of MAX_CONSOLIDATION_CALL_COUNT merges.
        consolidationCallCount = 0;
        try {
            List<Keyword> keywords = keywordContainer.getAllKeywords()
                    .stream()
                    .limit(MAX_CONSOLIDATED_KEYWORD_COUNT)
                    .toList();
            // With an empty container, the model is not called at all.
            if (!keywords.isEmpty()) {
                keywordConsolidationService.consolidateKeywords(keywords.stream().map(Keyword::text).toList());
            }
        } catch (Exception e) {
            System.err.println("Tool calls failed: " + e.getMessage());
        }
    }

    /**
     * Receives status messages describing what the worker is currently doing.
     */
    public interface StatusMessageSink {

        void updateStatusMessage(String message);
    }

    /**
     * LangChain4j tools that let the LLM merge two similar keywords, limited to a few merges per consolidation.
     */
    private final class KeywordConsolidationTools {

        @Tool("Consolidate two similar keywords")
        void consolidateKeywords(@P("First keyword") String firstKeyword, @P("Second keyword") String secondKeyword) throws IOException {
            // Post-increment means calls one to three see 0, 1 and 2 and merge; later calls still
            // increment but return without merging.
            if (consolidationCallCount++ < MAX_CONSOLIDATION_CALL_COUNT) {
                keywordContainer.merge(firstKeyword, secondKeyword);
            }
        }
    }
}
