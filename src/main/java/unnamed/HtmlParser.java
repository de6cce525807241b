package unnamed;

/**
 * Utility to parse raw HTML through {@link JsoupHelper}.
 */
public class HtmlParser {

    /**
     * Parses the given HTML string.
     * @param htmlWeb raw HTML string to parse
     * @return the parsed result
     */
    public static org.jsoup.a parse(String htmlWeb) {
        return JsoupHelper.parse(htmlWeb);
    }
}
