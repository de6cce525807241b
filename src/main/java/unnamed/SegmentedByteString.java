/*
 * Holds an immutable byte string whose bytes stay in the data arrays of a Buffer's segment chain
 * instead of one contiguous array. The constructor records, for each segment, its array, its
 * cumulative end offset and its start position. getByte, rangeEquals, hashCode, toByteArray and
 * write walk these records, using segmentIndex to find where a position lies. The other overridden
 * operations first flatten the bytes with newByteString and delegate to a plain ByteString.
 */
package unnamed;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    /**
     * First half, entry i: cumulative byte count through segment i; second half, entry
     * segments.length + i: where segment i's bytes start in its array. Example: 3 bytes from pos 2
     * then 5 bytes from pos 0 give [3, 8, 2, 0].
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);
        int i = 0;
        BufferSegment s = buffer.head;
        int segmentCount = 0;
        // First pass only counts how many segments from the head cover byteCount; an empty segment
        // raises an AssertionError.
        while (i < byteCount) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            i += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        int offset = 0;
        int segment = 0;
        BufferSegment s2 = buffer.head;
        while (offset < byteCount) {
            this.segments[segment] = s2.data;
            offset += s2.limit - s2.pos;
            // The last segment may hold more than needed, so its cumulative end is clamped;
            // segments of 3 and 5 bytes with byteCount 6 give ends 3 and 6.
            if (offset > byteCount) {
                offset = byteCount;
            }
            this.directory[segment] = offset;
            this.directory[this.segments.length + segment] = s2.pos;
            // Flagged shared because its array is now also referenced by this object.
            s2.shared = true;
            ++segment;
            s2 = s2.next;
        }
    }

    @Override
    public void write(Buffer buffer) {
        int s = 0;
        final int segmentCount = this.segments.length;
        for (int i = 0; i < segmentCount; ++i) {
            final int pos = this.directory[segmentCount + i];
            final int limit = this.directory[i];
            // Spans from the recorded start for this segment's own byte count, limit - s: this
            // cumulative end minus the previous one.
            BufferSegment piece = new BufferSegment(this.segments[i], pos, pos + limit - s, true, false);
            BufferSegment head = buffer.head;
            // An empty buffer gets the piece as a one-node circular list; otherwise it is pushed
            // after the current tail, head.prev.
            if (head == null) {
                piece.prev = piece;
                piece.next = piece;
                buffer.head = piece;
            }
            else {
                head.prev.push(piece);
            }
            s = limit;
        }
        // After the loop s equals the total size, which is added once.
        buffer.size += s;
    }

    public final int segmentIndex(final int pos) {
        // Searching for pos + 1 among the cumulative ends finds the first segment whose end
        // exceeds pos. With ends [3, 8], pos 2 searches 3 and finds index 0. Pos 4 searches 5,
        // misses, and ~ turns the result into insertion point 1.
        final int binarySearch = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return (binarySearch >= 0) ? binarySearch : (~binarySearch);
    }

    public final ByteString newByteString() {
        // Flattens all segments into one new array; every delegating method below pays this copy
        // on each call.
        return new ByteString(this.toByteArray());
    }

    @Override
    public String utf8() {
        return this.newByteString().utf8();
    }

    @Override
    public boolean equals(final Object o) {
        return o == this || (o instanceof ByteString && ((ByteString) o).size() == this.size() && this.rangeEquals(0, (ByteString) o, 0, this.size()));
    }

    @Override
    public int hashCode() {
        final int hash = this.hash;
        // Cached; 0 means not yet computed, so content whose hash is 0 is recomputed on each call.
        if (hash != 0) {
            return hash;
        }
        int result = 1;
        final int segmentCount = this.segments.length;
        int segmentIdx = 0;
        int previousLimit = 0;
        while (segmentIdx < segmentCount) {
            final byte[] data = this.segments[segmentIdx];
            int pos = this.directory[segmentCount + segmentIdx];
            final int limit = this.directory[segmentIdx];
            int end = pos + (limit - previousLimit);
            while (pos < end) {
                // Same formula as Arrays.hashCode applied to toByteArray(), computed without
                // flattening.
                result = 31 * result + data[pos];
                ++pos;
            }
            ++segmentIdx;
            previousLimit = limit;
        }
        return this.hash = result;
    }

    @Override
    public byte getByte(final int pos) {
        ByteUtil.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1);
        final int segmentIndex = this.segmentIndex(pos);
        final int segmentOffset = (segmentIndex == 0) ? 0 : this.directory[segmentIndex - 1];
        // With directory [3, 8, 2, 0], pos 4 lies in segment 1 at index 4 - 3 + 0 = 1 of that
        // array.
        return this.segments[segmentIndex][pos - segmentOffset + this.directory[this.segments.length + segmentIndex]];
    }

    @Override
    public String base64() {
        return this.newByteString().base64();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return this.newByteString().toAsciiLowercase();
    }

    @Override
    public boolean rangeEquals(int offset, final ByteString byteString, final int otherOffset, final int byteCount) {
        if (offset < 0 || offset > this.size() - byteCount) {
            return false;
        }
        int segmentIndex = this.segmentIndex(offset);
        final int startOffset = offset;
        final int startOtherOffset = otherOffset;
        int remaining = byteCount;
        offset = startOffset;
        int otherPos = startOtherOffset;
        while (remaining > 0) {
            final int segmentOffset = (segmentIndex == 0) ? 0 : this.directory[segmentIndex - 1];
            // Reduces to directory[segmentIndex] - offset, the bytes left in this segment, capped
            // by remaining, so each step compares within one segment.
            final int min = Math.min(remaining, segmentOffset + (this.directory[segmentIndex] - segmentOffset) - offset);
            // Delegated to the other ByteString's array overload, given this segment's array and
            // the position inside it.
            if (!byteString.rangeEquals(otherPos, this.segments[segmentIndex], offset - segmentOffset + this.directory[this.segments.length + segmentIndex], min)) {
                return false;
            }
            offset += min;
            otherPos += min;
            remaining -= min;
            ++segmentIndex;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(final int offset, final byte[] array, final int otherOffset, final int byteCount) {
        // Both ranges are bounds-checked; either one running past its end returns false rather
        // than throwing.
        if (offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= array.length - byteCount) {
            int segmentIndex = this.segmentIndex(offset);
            final int startOffset = offset;
            final int startOtherOffset = otherOffset;
            int remaining = byteCount;
            int pos = startOffset;
            int otherPos = startOtherOffset;
            while (remaining > 0) {
                final int segmentOffset = (segmentIndex == 0) ? 0 : this.directory[segmentIndex - 1];
                final int min = Math.min(remaining, segmentOffset + (this.directory[segmentIndex] - segmentOffset) - pos);
                if (!ByteUtil.arrayRangeEquals(this.segments[segmentIndex], pos - segmentOffset + this.directory[this.segments.length + segmentIndex], array, otherPos, min)) {
                    return false;
                }
                pos += min;
                otherPos += min;
                remaining -= min;
                ++segmentIndex;
            }
            return true;
        }
        return false;
    }

    @Override
    public ByteString toAsciiUppercase() {
        return this.newByteString().toAsciiUppercase();
    }

    @Override
    public ByteString normalize() {
        return this.newByteString().normalize();
    }

    @Override
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override
    public ByteString substring(final int beginIndex, final int endIndex) {
        return this.newByteString().substring(beginIndex, endIndex);
    }

    @Override
    public String toString() {
        return this.newByteString().toString();
    }

    @Override
    public ByteString copy() {
        return this.newByteString().copy();
    }

    @Override
    public byte[] toByteArray() {
        final byte[] array = new byte[this.directory[this.segments.length - 1]];
        int offset = 0;
        final int segmentCount = this.segments.length;
        int i = 0;
        while (i < segmentCount) {
            final int pos = this.directory[segmentCount + i];
            final int limit = this.directory[i];
            // Each segment contributes limit - offset bytes: its cumulative end minus the bytes
            // already copied.
            System.arraycopy(this.segments[i], pos, array, offset, limit - offset);
            offset = limit;
            ++i;
        }
        return array;
    }

    @Override
    public String hex() {
        return this.newByteString().hex();
    }
}
