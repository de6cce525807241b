package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Subclasses provide source, content type and length. Reading and closing both go through
 * source().
 */
public abstract class ResponseBody
  implements Closeable
{
  /**
   * A null source throws NullPointerException. contentLength is stored exactly as given.
   */
  public static ResponseBody create(MediaType contentType, long contentLength, ByteSource source)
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
        
        public ByteSource source()
        {
          return source;
        }
      };
    }
    throw new NullPointerException("source == null");
  }
  
  /**
   * The length is the array length, so a 5-byte array reports 5.
   */
  public static ResponseBody create(MediaType contentType, byte[] content)
  {
    Buffer buffer = new Buffer().write(content);
    return create(contentType, content.length, buffer);
  }
  
  public abstract long contentLength();
  
  public abstract MediaType contentType();
  
  @Override
  public void close() {
    IoUtil.closeQuietly(source());
  }
  
  public final InputStream byteStream() {
    return source().inputStream();
  }
  
  /**
   * Reads the whole source and closes it in the finally block, even when the read fails.
   */
  public final String string()
    throws IOException
  {
    ByteSource source = source();
    try {
      String str = source.readString(IoUtil.resolveCharset(source, charset()));
      return str;
    } finally {
      IoUtil.closeQuietly(source);
    }
  }
  
  /**
   * Uses the content type's charset when one is present, otherwise IoUtil.DEFAULT_CHARSET.
   */
  public final Charset charset() {
    MediaType mediaType = contentType();
    Charset defaultCharset = IoUtil.DEFAULT_CHARSET;
    return mediaType != null ? mediaType.charset(defaultCharset) : defaultCharset;
  }
  
  public abstract ByteSource source();
}
