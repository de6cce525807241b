package unnamed;

/**
 * The JSON kept in a saved entry's href column; only its referer is read back.
 */
public class HrefInfo {
    public String referer;

    public String getReferer() {
        return referer;
    }
}
