/*
 * Both methods are synchronized and do their work only once, so test classes may call them
 * repeatedly and in any order.
 */
package ralrovel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.ArxivServer;
import stubs.StandInModel;

/**
 * Starts the arXiv replacement once, points ArticleLoader at it, and installs the stand-in model in
 * the cache.
 */
final class StandIns {

    private static String arxivUrl;

    private StandIns() {
    }

    static synchronized String arxiv() throws IOException {
        if (arxivUrl == null) {
            // Port 0 lets the system pick a free port; the server then runs for the rest of the
            // JVM.
            arxivUrl = "http://127.0.0.1:" + ArxivServer.start(0).getAddress().getPort() + "/api/query";
            System.setProperty(ArticleLoader.API_URL_PROPERTY, arxivUrl);
        }
        return arxivUrl;
    }

    static synchronized void installModel() throws IOException {
        Path model = ModelInstaller.MODEL_CACHE_PATH.resolve("Qwen_Qwen2.5-0.5B-Instruct");
        // The marker is written only after every model file is written, so a half-written folder
        // is rebuilt next time.
        if (!Files.exists(model.resolve(".finished"))) {
            StandInModel.main(new String[] {model.toString()});
            Files.createFile(model.resolve(".finished"));
        }
    }
}
