package unnamed;

/**
 * Used for interleaving two strings
 */
public final class StringInterleaver {

    /**
     * interleaves two strings while ensuring that the strings are valid
     *
     * @param one The first string to interleave
     * @param two The second string to interleave
     * @return a single, interleaved string
     */
    public static String interleave(final String one, final String two) {
        // The first string must have the same length as the second or be one character longer.
        // Anything else throws.
        final int lengthDiff = one.length() - two.length();
        if (lengthDiff < 0 || lengthDiff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        final StringBuilder ret = new StringBuilder(one.length() + two.length());
        // Characters alternate starting with one. For example, "ace" and "bd" give "abcde".
        for (int i = 0; i < one.length(); i++) {
            ret.append(one.charAt(i));
            if (two.length() > i) {
                ret.append(two.charAt(i));
            }
        }
        return ret.toString();
    }
}
