/*
 * Turns pixel dimensions into sampled ones by dividing by a fixed scale and rounding up.
 * computeSize rounds the sampled width up to a multiple of 64 and recomputes the effective scale
 * from that width. It then derives the height with that scale, which keeps the aspect ratio, and
 * returns all three values in a Size.
 */
package unnamed;

public class ImageSizer {
    public final float scale;

    public ImageSizer(float scale) {
        this.scale = scale;
    }

    public final int toSampleSize(float value) {
        // Rounds up, e.g. with scale 2 a value of 101 becomes 51.
        return (int) Math.ceil(value / scale);
    }

    public boolean hasZeroSample(int height, int width) {
        return toSampleSize(width) == 0 || toSampleSize(height) == 0;
    }

    public final int alignTo64(int value) {
        // Rounds up to the next multiple of 64: 100 becomes 128, while 128 stays as it is.
        if ((value % 64) == 0) return value;
        return (value - (value % 64)) + 64;
    }

    public Size computeSize(int width, int height) {
        // Trace with field scale 2, width 1000 and height 750: the sampled width 500 aligns to
        // 512, the local scale (which shadows the field) is 1000/512 = 1.953125, and the height
        // becomes 384.
        final int sampleSizeW = alignTo64(toSampleSize(width));
        final float scale = (float) width / (float) sampleSizeW;
        final int sampleSizeH = (int) Math.ceil(height / scale);
        return new Size(sampleSizeW, sampleSizeH, scale);
    }

    public static class Size {
        public final int width;
        public final int height;
        public final float scaleFactor;

        public Size(int width, int height, float scaleFactor) {
            this.width = width;
            this.height = height;
            this.scaleFactor = scaleFactor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Size size = (Size) o;

            if (this.width != size.width) return false;
            if (this.height != size.height) return false;
            return Float.compare(size.scaleFactor, scaleFactor) == 0;
        }

        @Override
        public int hashCode() {
            int result = this.width;
            result = 31 * result + this.height;
            result = 31 * result + (this.scaleFactor != +0.0f ? Float.floatToIntBits(this.scaleFactor) : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Size{" +
                    "width=" + this.width +
                    ", height=" + this.height +
                    ", scaleFactor=" + this.scaleFactor +
                    '}';
        }
    }
}
