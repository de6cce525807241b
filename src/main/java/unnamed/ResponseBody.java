/*
 * A response body backed by an okio BufferedSource. Subclasses supply source, contentLength and
 * contentType, and the two create factories return anonymous subclasses around either a given
 * source or a byte array. byteStream, string and close all work through source().
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;
import java.nio.charset.Charset;

public abstract class ResponseBody
  implements Closeable
{
  public static ResponseBody create(MediaType contentType, long contentLength, BufferedSource source)
  {
    if (source != null) {
      return new ResponseBody()
      {
        public MediaType contentType()
        {
          return contentType;
        }
        
        public long contentLength()
        {
          return contentLength;
        }
        
        public BufferedSource source()
        {
          return source;
        }
      };
    }
    // A null source is rejected when the body is created, not on its first read.
    throw new NullPointerException("source == null");
  }
  
  public static ResponseBody create(MediaType contentType, byte[] content)
  {
    // The bytes are written into a new Buffer, and the array length is reported as contentLength,
    // so 5 bytes give a length of 5.
    Buffer buffer = new Buffer().write(content);
    return create(contentType, content.length, buffer);
  }
  
  public abstract long contentLength();
  
  public abstract MediaType contentType();
  
  @Override
  public void close() {
    Util.closeQuietly(source());
  }
  
  public final InputStream byteStream() {
    return source().inputStream();
  }
  
  public final String string()
    throws IOException
  {
    BufferedSource source = source();
    try {
      // bomAwareCharset lets a byte-order mark at the start of the source override charset(). The
      // finally closes the source even when reading throws.
      return source.readString(Util.bomAwareCharset(source, charset()));
    } finally {
      Util.closeQuietly(source);
    }
  }
  
  /**
   * Uses the content type's charset when one is present, otherwise Util.UTF_8.
   */
  public final Charset charset() {
    MediaType mediaType = contentType();
    Charset defaultCharset = Util.UTF_8;
    return mediaType != null ? mediaType.charset(defaultCharset) : defaultCharset;
  }
  
  public abstract BufferedSource source();
}
