package ralrovel;

/**
 * An arXiv article.
 */
public record Article(String title, String summary) {
}
