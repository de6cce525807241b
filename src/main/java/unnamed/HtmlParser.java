package unnamed;

/**
 * Utility to parse raw HTML through {@link org.jsoup.Jsoup}.
 */
public class HtmlParser {

    /**
     * Parses the given HTML string.
     * @param htmlWeb raw HTML string to parse
     * @return the parsed result
     */
    public static org.jsoup.nodes.Document parse(String htmlWeb) {
        return org.jsoup.Jsoup.parse(htmlWeb);
    }
}
