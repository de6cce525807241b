/*
 * Single-method callback that receives a string and an int.
 */
package unnamed;

public interface StatusListener {
    void onStatus(final String s, final int n);
}
