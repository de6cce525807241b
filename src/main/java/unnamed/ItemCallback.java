/*
 * Listener that receives an item string together with its data string.
 */
package unnamed;

public interface ItemCallback extends BaseListener {
    void onResult(String item, String data);
}
