/*
 * Immutable pair of a slice count and a byte size per slice. Equality, hashing and the text form
 * all come from just these two fields, so two instances holding the same pair compare equal and
 * hash alike.
 */
package unnamed;

public final class FileSliceInfo {
    public final int slicingCount;
    public final long bytesPerFileSlice;

    public FileSliceInfo(int slicingCount, long bytesPerFileSlice) {
        this.slicingCount = slicingCount;
        this.bytesPerFileSlice = bytesPerFileSlice;
    }

    public final long getBytesPerFileSlice() {
        return this.bytesPerFileSlice;
    }

    public final int getSlicingCount() {
        return this.slicingCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof FileSliceInfo) {
                FileSliceInfo other = (FileSliceInfo) o;
                if (this.slicingCount == other.slicingCount && this.bytesPerFileSlice == other.bytesPerFileSlice) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.slicingCount * 31;
        long bytes = this.bytesPerFileSlice;
        // The shift binds tighter than the XOR, so the high 32 bits of the size fold into its low
        // half before it is added to 31 times the count; e.g. count 2 and size 10 give 62 + 10 =
        // 72.
        return result + (int) (bytes ^ bytes >>> 32);
    }

    @Override
    public String toString() {
        return "FileSliceInfo(slicingCount=" + this.slicingCount + ", bytesPerFileSlice=" + this.bytesPerFileSlice + ")";
    }
}
