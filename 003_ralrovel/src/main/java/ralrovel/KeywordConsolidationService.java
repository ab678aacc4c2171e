package ralrovel;

import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

import java.util.List;

/**
 * Service that has the model merge keywords of the same meaning through its tool.
 */
public interface KeywordConsolidationService {

    @UserMessage("""
            Keywords: {{keywords}}
            
            Task: Find pairs of keywords that mean the same thing and consolidate each pair with the tool.""")
    String consolidateKeywords(@V("keywords") List<String> keywords);
}
