package ralrovel;

import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * Service for generating keywords for an article from its title and summary.
 */
public interface KeywordService {

    /**
     * The reply is requested as a JSON array, but KeywordResponseParser also accepts lists,
     * numbered lines and bullets.
     */
    @UserMessage("""
            Title: {{title}}
            Summary: {{summary}}
            
            Task: Extract 1-3 tech keywords (max 2 words each).
            Format: Valid JSON array ONLY. No intro/outro.
            
            JSON Output:""")
    String getKeywords(@V("title") String title, @V("summary") String summary);
}
