/*
 * Describes an HTTP request body by its media type, length and a way to write its bytes, with
 * factories that build bodies from a file, a string or a byte range. The string and whole-array
 * factories both end in the byte-range one, which captures the array and writes the chosen slice.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import java.nio.charset.Charset;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public abstract long contentLength() throws IOException;

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody c(MediaType mediaType, File file) {
        if (file == null) throw new NullPointerException("file == null");

        // The file is read only when writeTo runs and a new source is opened each time, so the
        // body can be written more than once; its length is read from the file on each call.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    // Closes the source even when writing fails.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    public static RequestBody d(MediaType mediaType, String content) {
        Charset charset = Util.UTF_8;
        // A media type without a charset gets '; charset=utf-8' appended, e.g. 'text/plain'
        // becomes 'text/plain; charset=utf-8'; a null media type encodes as UTF-8 and stays null.
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return e(mediaType, bytes);
    }

    public static RequestBody e(MediaType mediaType, byte[] content) {
        return f(mediaType, content, 0, content.length);
    }

    public static RequestBody f(final MediaType mediaType, final byte[] content, final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        // Rejects an offset and count that reach outside the array before the body is built. The
        // array is kept by reference, so changes to it before writing alter what is sent.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
