/*
 * Describes one byte range of a file by an id, a position and start and end offsets, plus a
 * mutable count of bytes fetched from the start. A slice is complete when start plus downloaded
 * lands exactly on the end. equals, hashCode and toString cover all five fields, so both equality
 * and hash change after setDownloaded.
 */
package unnamed;

public final class FileSlice {
    public final int id;
    public final int position;
    public final long startBytes;
    public final long endBytes;
    /**
     * The only mutable field; it counts bytes from startBytes, so startBytes + downloaded is the
     * next offset to fetch.
     */
    public long downloaded;

    public FileSlice(int id, int position, long startBytes, long endBytes, long downloaded) {
        this.id = id;
        this.position = position;
        this.startBytes = startBytes;
        this.endBytes = endBytes;
        this.downloaded = downloaded;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof FileSlice) {
            FileSlice fileSlice = (FileSlice)object;
            if (this.id == fileSlice.id
                    && this.position == fileSlice.position
                    && this.startBytes == fileSlice.startBytes
                    && this.endBytes == fileSlice.endBytes
                    && this.downloaded == fileSlice.downloaded) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int n = this.id;
        n = n * 31 + this.position;
        // Each long is folded to an int by XOR of its high and low 32 bits, and every field is
        // chained with multiplier 31.
        n = n * 31 + (int)(this.startBytes ^ this.startBytes >>> 32);
        n = n * 31 + (int)(this.endBytes ^ this.endBytes >>> 32);
        return n * 31 + (int)(this.downloaded ^ this.downloaded >>> 32);
    }

    @Override
    public String toString() {
        return "FileSlice(id=" + this.id + ", position=" + this.position + ", startBytes=" + this.startBytes + ", endBytes=" + this.endBytes + ", downloaded=" + this.downloaded + ")";
    }

    // Each set bit of mask replaces the matching argument with its default of zero
    public FileSlice(int id, int position, long startBytes, long endBytes, long downloaded, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 5 (bits 1 and 4) zeroes id and startBytes and keeps position, endBytes
        // and downloaded.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? 0 : position,
                (mask & 4) != 0 ? 0L : startBytes,
                (mask & 8) != 0 ? 0L : endBytes,
                (mask & 16) != 0 ? 0L : downloaded);
    }

    public final boolean isComplete() {
        // This is an exact match: with start 100 and end 200, only downloaded 100 is complete, and
        // 99 or 101 both give false.
        return this.startBytes + this.downloaded == this.endBytes;
    }

    public final long getDownloaded() {
        return this.downloaded;
    }

    public final int getId() {
        return this.id;
    }

    public final void setDownloaded(long l) {
        this.downloaded = l;
    }

    public final int getPosition() {
        return this.position;
    }

    public final long getEndBytes() {
        return this.endBytes;
    }

    public final long getStartBytes() {
        return this.startBytes;
    }

    public FileSlice() {
        // Mask 31 sets all five bits, so every field starts at zero.
        this(0, 0, 0L, 0L, 0L, 31, null);
    }
}
