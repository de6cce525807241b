package unnamed;

/**
 * Keeps unused BufferSegments (at most 64 KiB of them) for reuse, so buffers don't allocate a new
 * 8192-byte array for each segment.
 */
public final class BufferSegmentPool {
    static final long MAX_SIZE = 64 * 1024;

    static BufferSegment next;
    static long byteCount;

    private BufferSegmentPool() {
    }

    public static BufferSegment take() {
        synchronized (BufferSegmentPool.class) {
            if (next != null) {
                BufferSegment result = next;
                next = result.next;
                result.next = null;
                byteCount -= 8192;
                return result;
            }
        }
        return new BufferSegment();
    }

    public static void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // A shared array may still be read by another segment.
        if (segment.shared) return;
        synchronized (BufferSegmentPool.class) {
            if (byteCount + 8192 > MAX_SIZE) return;
            byteCount += 8192;
            segment.next = next;
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
