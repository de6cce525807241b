/*
 * Read access to string values looked up by key, plus one raw byte content.
 */
package unnamed;

import java.util.Iterator;

public interface BaseListener {

    Iterator<String> keys();

    boolean hasKey(String key);

    byte[] getContent();

    String getValue(String key);
}
