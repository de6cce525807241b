/*
 * Obtains typed Transport instances from a name, class and byte transformer, optionally with an
 * Encoding.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;

public interface TransportFactory {

    /**
     * This overload takes no Encoding.
     */
    @Deprecated
    <T> Transport<T> getTransport(String str, Class<T> cls, Transformer<T, byte[]> byteConverter);
    <T> Transport<T> getTransport(String str, Class<T> cls, Encoding eventPriority, Transformer<T, byte[]> byteConverter);
}
