/*
 * Fluent builder: setters return the builder, and build yields RequestOptions.
 */
package unnamed;

import android.net.Uri;

public interface RequestBuilder {
    RequestBuilder setUri(Uri uri);

    RequestBuilder setOptions(RequestOptions options);

    RequestOptions build();
}
