package ralrovel;

/**
 * A keyword with its number of arXiv results; -1 means unknown.
 */
public record Keyword(String text, int resultCount) {
}
