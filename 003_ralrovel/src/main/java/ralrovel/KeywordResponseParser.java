/*
 * Turns a free-form model reply into at most three Keyword objects, each carrying a result count
 * looked up through the given ArticleLoader. parseKeywords drops code-fence lines, then
 * parseKeywordsRaw tries several reply formats in a fixed order and keeps the first that yields
 * anything. Each candidate is stripped of surrounding asterisks, trimmed, deduplicated and
 * filtered by its count. All methods are static and share no state.
 */
package ralrovel;

import dev.langchain4j.internal.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Parses the keyword service response string and retrieves result counts for each keyword.
 */
public class KeywordResponseParser {

    /**
     * The test is strictly greater, so a keyword with a count of exactly 1 is dropped along with
     * 0.
     */
    private static final int MIN_RESULT_COUNT = 1;

    /**
     * The response must be non-null because stripFormattingLines splits it directly. Streams are
     * lazy, so counts are looked up only until three keywords pass the filter. A count of -1 is
     * also kept; for example, counts 5, 1, -1, 9 keep the first, third and fourth keywords.
     */
    public static List<Keyword> parseKeywords(String response, ArticleLoader articleLoader) {
        return parseKeywordsRaw(stripFormattingLines(response))
                .stream()
                .map(KeywordResponseParser::stripKeywordFormatting)
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .distinct()
                .map(s -> new Keyword(s, articleLoader.getKeywordResultCount(s)))
                .filter(k -> k.resultCount() == -1 || k.resultCount() > MIN_RESULT_COUNT)
                .limit(3)
                .toList();
    }

    private static String stripFormattingLines(String response) {
        // Splitting on \R covers \n, \r\n and \r; lines are not trimmed here, so only fences
        // starting at column zero are removed.
        return Arrays.stream(response.split("\\R"))
                .filter(s -> !s.startsWith("```"))
                .collect(Collectors.joining("\n"));
    }

    /**
     * JSON array parsing runs before the bracket parser so that ["a","b"] loses its quote
     * characters; the bracket parser alone would keep them.
     */
    private static List<String> parseKeywordsRaw(String response) {
        if (response == null) {
            return new ArrayList<>();
        }
        List<String> jsonKeywords = parseJsonArrayKeywords(response);
        if (!jsonKeywords.isEmpty()) {
            return jsonKeywords;
        }
        List<String> unquotedKeywords = parseUnquotedListKeywords(response);
        if (!unquotedKeywords.isEmpty()) {
            return unquotedKeywords;
        }
        List<String> jsonObjectKeywords = parseJsonObjectKeywords(response);
        if (!jsonObjectKeywords.isEmpty()) {
            return jsonObjectKeywords;
        }
        List<String> numberedKeywords = parseNumberedKeywords(response);
        if (!numberedKeywords.isEmpty()) {
            return numberedKeywords;
        }
        List<String> bulletKeywords = parseBulletKeywords(response);
        if (!bulletKeywords.isEmpty()) {
            return bulletKeywords;
        }
        // An empty result makes parseKeywords return an empty list for this article.
        System.err.println("No keywords found in response " + response);
        return new ArrayList<>();
    }

    private static List<String> parseJsonArrayKeywords(String response) {
        try {
            // Any parse failure is a RuntimeException caught below; non-string elements are
            // skipped, so [1, "ai"] yields only "ai".
            List<?> keywordList = Json.fromJson(response, List.class);
            if (keywordList == null) {
                return new ArrayList<>();
            }
            List<String> results = new ArrayList<>();
            for (Object keyword : keywordList) {
                if (keyword instanceof String text) {
                    results.add(text);
                }
            }
            return results;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static List<String> parseJsonObjectKeywords(String response) {
        try {
            // Only string values are kept, so {"a":"x","b":2} yields only "x"; keys are ignored.
            Map<?, ?> jsonObject = Json.fromJson(response, Map.class);
            if (jsonObject == null || jsonObject.isEmpty()) {
                return new ArrayList<>();
            }
            List<String> results = new ArrayList<>();
            for (Object value : jsonObject.values()) {
                if (value instanceof String text) {
                    results.add(text);
                }
            }
            return results;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Scanning starts at the first line beginning with "1." and then takes the text after the
     * first dot of each non-empty line. "1. Neural nets," and "2. Robotics" give "Neural nets" and
     * "Robotics", while "2. Node.js" keeps "Node.js".
     */
    private static List<String> parseNumberedKeywords(String response) {
        List<String> results = new ArrayList<>();
        String[] lines = response.split("\\R");
        int startIndex = -1;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("1.")) {
                startIndex = i;
                break;
            }
        }
        if (startIndex == -1) {
            return results;
        }
        for (int i = startIndex; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            int dot = line.indexOf('.');
            // A line with no dot, or one that starts with a dot, ends the list and returns what
            // was collected so far.
            if (dot <= 0) {
                return results;
            }
            String keyword = line.substring(dot + 1).trim();
            if (keyword.endsWith(",")) {
                keyword = keyword.substring(0, keyword.length() - 1).trim();
            }
            results.add(keyword);
        }
        return results;
    }

    private static List<String> parseUnquotedListKeywords(String response) {
        // Only the first '[' and the next ']' count, and quotes are kept: "[LLM, RAG]" gives LLM
        // and RAG, while "[]" gives nothing, so parsing falls through to the next format.
        int start = response.indexOf('[');
        if (start < 0) {
            return new ArrayList<>();
        }
        int end = response.indexOf(']', start);
        if (end < 0) {
            return new ArrayList<>();
        }
        String body = response.substring(start + 1, end);
        List<String> results = new ArrayList<>();
        for (String part : body.split(",")) {
            String keyword = part.trim();
            if (!keyword.isEmpty()) {
                results.add(keyword);
            }
        }
        return results;
    }

    /**
     * Bullet lines are collected from anywhere in the text and need not be adjacent; the marker
     * must be followed by a space.
     */
    private static List<String> parseBulletKeywords(String response) {
        List<String> results = new ArrayList<>();
        String[] lines = response.split("\\R");
        for (String line : lines) {
            String trimmedLine = line.trim();
            if (trimmedLine.startsWith("- ") || trimmedLine.startsWith("* ")) {
                String keyword = trimmedLine.substring(2).trim();
                if (keyword.endsWith(",")) {
                    keyword = keyword.substring(0, keyword.length() - 1).trim();
                }
                if (!keyword.isEmpty()) {
                    results.add(keyword);
                }
            }
        }
        return results;
    }

    /**
     * Removes one layer of bold or italic markers, so "**LLM**" becomes "LLM" and "*RAG*" becomes
     * "RAG". The length checks require at least one character between the markers.
     */
    private static String stripKeywordFormatting(String value) {
        if (value.startsWith("**") && value.endsWith("**") && value.length() > 4) {
            return value.substring(2, value.length() - 2).trim();
        }
        if (value.startsWith("*") && value.endsWith("*") && value.length() > 2) {
            return value.substring(1, value.length() - 1).trim();
        }
        return value;
    }
}
