/*
 * Stores bytes in fixed 8192-byte chunks that are linked into a circular, doubly linked ring. Each
 * segment's readable bytes are data[pos, limit). share() lets two segments view one array. writeTo
 * appends only into a segment that owns its data, and it shifts bytes to the front only when the
 * array is not shared. split and compact rearrange the ring and move segments to and from
 * BufferSegmentPool.
 */
package unnamed;

public final class BufferSegment {
    public final byte[] data;

    /**
     * Readable bytes run from pos up to, but not including, limit, and appends land at limit.
     */
    public int pos;
    public int limit;
    /**
     * True once another segment may read this array, so the bytes before pos must stay where they
     * are.
     */
    public boolean shared;
    /**
     * Only an owner may have bytes written into its data.
     */
    public boolean owner;
    public BufferSegment next;
    public BufferSegment prev;

    public BufferSegment() {
        data = new byte[8192];
        owner = true;
        shared = false;
    }

    public BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    public final void compact() {
        // A segment whose prev is itself is alone in the ring, so there is no neighbour to merge
        // into.
        if (this.prev == this) {
            throw new IllegalStateException();
        }

        // Only a segment owning its data may take the bytes of this one.
        if (!this.prev.owner) return;

        int writeLength = this.limit - this.pos;
        // The target can use its free tail, plus its consumed head when it may shift. For example,
        // prev with pos 3000 and limit 7000 has 8192-7000+3000 = 4392 bytes free, but only 1192 if
        // it is shared.
        int availableSpace = 8192 - this.prev.limit + (this.prev.shared ? 0 : this.prev.pos);
        if (writeLength > availableSpace) {
            return;
        }

        writeTo(this.prev, writeLength);
        // Once its bytes are copied, this segment leaves the ring and goes back to the pool, so
        // callers must stop using it.
        this.pop();
        BufferSegmentPool.recycle(this);
    }

    public final BufferSegment pop() {
        // Returns the successor, or null when this segment was the only one in the ring.
        BufferSegment result = this.next != this ? this.next : null;
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    public final BufferSegment push(BufferSegment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
        return segment;
    }

    /**
     * Both segments end up flagged shared, so neither moves bytes in place. The copy is not an
     * owner, so nothing writes into it.
     */
    public final BufferSegment share() {
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true, false);
    }

    public final BufferSegment split(int byteCount) {
        if ((byteCount <= 0) || (byteCount > (this.limit - this.pos)))
            throw new IllegalArgumentException();

        BufferSegment secondHalf;
        // A prefix of 1024 bytes or more shares this array; a smaller one is copied into a pooled
        // segment.
        if (byteCount >= 1024) {
            secondHalf = this.share();
        } else {
            secondHalf = BufferSegmentPool.take();
            System.arraycopy(this.data, this.pos, secondHalf.data, 0, byteCount);
        }

        secondHalf.limit = secondHalf.pos + byteCount;
        // For example, split(100) on pos 0 and limit 500 gives a segment holding bytes 0..99, and
        // this segment's pos becomes 100.
        this.pos += byteCount;
        // The prefix goes in just before this segment, so the ring keeps the bytes in their
        // original order.
        this.prev.push(secondHalf);
        return secondHalf;

    }

    public final void writeTo(BufferSegment targetSegment, int byteCount) {
        if (!targetSegment.owner) {
            throw new IllegalArgumentException();
        }

        // If an append would pass the end of the array, the live bytes first move to index 0. For
        // example, with target pos 4000, limit 8000 and byteCount 1000: 9000 > 8192 but 5000 fits,
        // so the bytes shift, limit becomes 4000, then 5000 after the append.
        if ((targetSegment.limit + byteCount) > 8192) {
            if (targetSegment.shared) {
                throw new IllegalArgumentException();
            }

            if ((targetSegment.limit + byteCount - targetSegment.pos) > 8192) {
                throw new IllegalArgumentException();
            }

            System.arraycopy(targetSegment.data, targetSegment.pos, targetSegment.data, 0, targetSegment.limit - targetSegment.pos);
            targetSegment.limit -= targetSegment.pos;
            targetSegment.pos = 0;
        }

        System.arraycopy(this.data, this.pos, targetSegment.data, targetSegment.limit, byteCount);
        targetSegment.limit += byteCount;
        // Consumes the copied bytes here; the caller must make sure byteCount is no more than
        // limit - pos.
        this.pos += byteCount;
    }
}
