/*
 * Interpolates float arrays element by element for property animations, optionally writing into
 * one caller-supplied array.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    public float[] values;

    public FloatArrayEvaluator(float[] values){
        this.values = values;
    }

    @Override
    public float[] evaluate(float fraction, float[] from, float[] to) {
        // With a supplied array, every call overwrites and returns that same array, and its length
        // decides how many elements are read.
        float[] floats = values == null ? new float[from.length] : values;

        for (int i = 0; i < floats.length; i++) {
            // Example: from 2, to 6, fraction 0.25 gives 2 + 4 * 0.25 = 3.
            floats[i] = from[i] + (to[i] - from[i])*fraction;
        }

        return floats;
    }
}
