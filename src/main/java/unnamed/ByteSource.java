/*
 * Declares a readable byte source that is both an okio Source and an NIO ReadableByteChannel, so
 * one object can be passed to code expecting either. On top of those it adds typed reads of single
 * bytes, byte arrays, ByteStrings, shorts, ints, longs and strings, plus checks such as indexOf,
 * rangeEquals, require and exhausted. It also hands out a Buffer and an InputStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public abstract interface ByteSource
  extends Source, ReadableByteChannel
{
  public abstract Buffer buffer();
  
  /**
   * Every method other than buffer and inputStream declares IOException, so callers must handle a
   * failing read from the underlying data.
   */
  public abstract boolean exhausted()
    throws IOException;
  
  public abstract InputStream inputStream();
  
  public abstract long indexOf(byte value)
    throws IOException;
  
  public abstract byte readByte()
    throws IOException;
  
  public abstract byte[] readByteArray()
    throws IOException;
  
  public abstract byte[] readByteArrayCount(long count)
    throws IOException;
  
  public abstract ByteString readByteString(long count)
    throws IOException;
  
  public abstract long readAll()
    throws IOException;
  
  /**
   * Takes no count: the length of the given array is the only size input.
   */
  public abstract void readFully(byte[] target)
    throws IOException;
  
  public abstract int readInt()
    throws IOException;
  
  public abstract int readIntLe()
    throws IOException;
  
  public abstract long readLongLe()
    throws IOException;
  
  public abstract short readShort()
    throws IOException;
  
  public abstract short readShortLe()
    throws IOException;
  
  public abstract String readString(Charset charset)
    throws IOException;
  
  public abstract String readUtf8(long count)
    throws IOException;
  
  public abstract String readUtf8Line()
    throws IOException;
  
  public abstract boolean rangeEquals(long offset, ByteString bytes)
    throws IOException;
  
  public abstract void require(long count)
    throws IOException;
  
  public abstract void skip(long count)
    throws IOException;
}
