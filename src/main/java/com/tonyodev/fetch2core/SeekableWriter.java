/*
 * Abstract contract for a closeable byte sink that writes buffer ranges, flushes, and seeks to a
 * position.
 */
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;

public abstract class SeekableWriter implements Closeable {

    public abstract void write(byte[] buffer, int offset, int length) throws IOException;

    public abstract void flush() throws IOException;

    public abstract void seek(long position) throws IOException;

}
