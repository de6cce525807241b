/*
 * Holds two hue/saturation/lightness triples, one for title and one for body, plus three weights,
 * and defines six shared presets. The constructor resets every array to defaults. The static block
 * then applies one title setter and one body setter to each preset. Each setter overwrites only
 * some components, so the untouched ones keep the reset defaults. normalizeWeights rescales the
 * positive weights in place.
 */
package unnamed;

/**
 * Preset hue, saturation and lightness values for title and body, with three weights.
 */
public final class ColorSwatch {
    /**
     * Static initializers run in textual order, so this preset exists before the static block
     * configures it; the other five are created inside that block.
     */
    public static final ColorSwatch VIBRANT_PRESET = new ColorSwatch();
    public static final ColorSwatch LIGHT_VIBRANT_PRESET;
    public static final ColorSwatch DARK_VIBRANT_PRESET;
    public static final ColorSwatch MUTED_PRESET;
    public static final ColorSwatch LIGHT_MUTED_PRESET;
    public static final ColorSwatch DARK_MUTED_PRESET;
    public final float[] bodyHsl = new float[3];
    public final float[] titleHsl = new float[3];
    public final float[] weights = new float[3];
    public boolean generated = true;

    public ColorSwatch() {
        resetHsl(this.bodyHsl);
        resetHsl(this.titleHsl);
        this.resetWeights();
    }

    /**
     * Normalize the positive {@link #weights} so that they sum up to {@code 1f}.
     */
    public void normalizeWeights() {
        // Only positive weights are counted: {0.2, -1, 0.6} sums to 0.8 and becomes {0.25, -1,
        // 0.75}. If no weight is positive the sum stays 0 and nothing is divided.
        float sum = 0f;
        for (float weight : weights) {
            if (weight > 0f) {
                sum += weight;
            }
        }
        if (sum != 0) {
            for (int i = 0; i < weights.length; i++) {
                if (weights[i] > 0f) {
                    weights[i] /= sum;
                }
            }
        }
    }

    public final void resetWeights() {
        float[] fArr = this.weights;
        // The defaults already sum to 1 (0.24 + 0.52 + 0.24), so normalizing them changes nothing.
        fArr[0] = 0.24f;
        fArr[1] = 0.52f;
        fArr[2] = 0.24f;
    }

    /**
     * Going by the getters, slot 0 is hue, 1 saturation and 2 lightness; the array must hold at
     * least three elements.
     */
    public static void resetHsl(float[] hsl) {
        hsl[0] = 0.0f;
        hsl[1] = 0.5f;
        hsl[2] = 1.0f;
    }

    static {
        // The title and body setters write different arrays, so their order does not matter. For
        // example, DARK_MUTED_PRESET ends with title {0, 0.26, 0.45} and body {0, 0.3, 0.4}.
        setTitleVibrant(VIBRANT_PRESET);
        setBodyVibrant(VIBRANT_PRESET);

        LIGHT_VIBRANT_PRESET = new ColorSwatch();
        setTitleLight(LIGHT_VIBRANT_PRESET);
        setBodyVibrant(LIGHT_VIBRANT_PRESET);

        DARK_VIBRANT_PRESET = new ColorSwatch();
        setTitleDark(DARK_VIBRANT_PRESET);
        setBodyVibrant(DARK_VIBRANT_PRESET);

        MUTED_PRESET = new ColorSwatch();
        setTitleVibrant(MUTED_PRESET);
        setBodyMuted(MUTED_PRESET);

        LIGHT_MUTED_PRESET = new ColorSwatch();
        setTitleLight(LIGHT_MUTED_PRESET);
        setBodyMuted(LIGHT_MUTED_PRESET);

        DARK_MUTED_PRESET = new ColorSwatch();
        setTitleDark(DARK_MUTED_PRESET);
        setBodyMuted(DARK_MUTED_PRESET);
    }

    /**
     * Lightness keeps its earlier value; only hue and saturation change.
     */
    public static void setBodyVibrant(ColorSwatch p) {
        p.bodyHsl[0] = 0.35f;
        p.bodyHsl[1] = 1f;
    }

    public static void setTitleDark(ColorSwatch fg) {
        fg.titleHsl[1] = 0.26f;
        fg.titleHsl[2] = 0.45f;
    }

    public static void setBodyMuted(ColorSwatch p) {
        p.bodyHsl[1] = 0.3f;
        p.bodyHsl[2] = 0.4f;
    }

    public static void setTitleVibrant(ColorSwatch fg) {
        fg.titleHsl[0] = 0.55f;
        fg.titleHsl[1] = 0.74f;
    }

    public static void setTitleLight(ColorSwatch fg) {
        fg.titleHsl[0] = 0.3f;
        fg.titleHsl[1] = 0.5f;
        fg.titleHsl[2] = 0.7f;
    }

    /**
     * Getters read single array slots, while the arrays themselves stay public and writable.
     */
    public float getWeightThird() {
        return weights[2];
    }

    public float getTitleLightness() {
        return titleHsl[2];
    }

    public boolean isGenerated() {
        return generated;
    }

    public float getWeightFirst() {
        return weights[0];
    }

    public float getTitleSaturation() {
        return titleHsl[1];
    }

    public float getTitleHue() {
        return titleHsl[0];
    }

    public float getWeightSecond() {
        return weights[1];
    }

    public float getBodyHue() {
        return bodyHsl[0];
    }

    public float getBodyLightness() {
        return bodyHsl[2];
    }

    public float getBodySaturation() {
        return bodyHsl[1];
    }
}
