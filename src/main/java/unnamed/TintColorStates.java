/*
 * Builds a ColorStateList that tints by selected, pressed, hovered and focused states from a base
 * color list. On API 21 and above it keeps only two entries and doubles each color's alpha, capped
 * at 255; below that it lists ten state combinations, most with colors taken unchanged from the
 * base list. Each entry's color comes from getColorForStates, so the version check in
 * SUPPORTS_TINT decides both the shape of the list and the alpha change.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

public class TintColorStates {
    /**
     * Set once at class load from the running API level.
     */
    public static final boolean SUPPORTS_TINT;
    public static final int[] PRESSED_STATE;
    public static final int[] HOVERED_FOCUSED_STATE;
    public static final int[] FOCUSED_STATE;
    public static final int[] HOVERED_STATE;
    public static final int[] SELECTED_PRESSED_STATE;
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE;
    public static final int[] SELECTED_FOCUSED_STATE;
    public static final int[] SELECTED_HOVERED_STATE;
    public static final int[] SELECTED_STATE;

    static {
        SUPPORTS_TINT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        PRESSED_STATE = new int[] { android.R.attr.state_pressed };
        HOVERED_FOCUSED_STATE = new int[] { android.R.attr.state_hovered, android.R.attr.state_focused };
        FOCUSED_STATE = new int[] { android.R.attr.state_focused };
        HOVERED_STATE = new int[] { android.R.attr.state_hovered };
        SELECTED_PRESSED_STATE = new int[] { android.R.attr.state_selected, android.R.attr.state_pressed };
        SELECTED_HOVERED_FOCUSED_STATE = new int[] { android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused };
        SELECTED_FOCUSED_STATE = new int[] { android.R.attr.state_selected, android.R.attr.state_focused };
        SELECTED_HOVERED_STATE = new int[] { android.R.attr.state_selected, android.R.attr.state_hovered };
        SELECTED_STATE = new int[] { android.R.attr.state_selected };
    }

    public static ColorStateList createColorStateList(ColorStateList baseColor) {
        int[][] states;
        int[] colors;

        if (SUPPORTS_TINT) {
            // ColorStateList uses the first entry whose states match, so selected views get the
            // selected-pressed color and every other state falls to the pressed color through the
            // empty NOTHING set.
            states = new int[2][];
            colors = new int[2];
            int i = 0;
            states[i] = SELECTED_STATE;
            colors[i] = getColorForStates(baseColor, SELECTED_PRESSED_STATE);
            i += 1;
            states[i] = StateSet.NOTHING;
            colors[i] = getColorForStates(baseColor, PRESSED_STATE);
            i += 1;
            return new ColorStateList(states, colors);
        }

        // The more specific combinations come first so they win before the single-state entries;
        // plain selected and the final catch-all are transparent.
        states = new int[10][];
        colors = new int[10];
        int i = 0;
        states[i] = SELECTED_PRESSED_STATE;
        colors[i] = getColorForStates(baseColor, SELECTED_PRESSED_STATE);
        i += 1;
        states[i] = SELECTED_HOVERED_FOCUSED_STATE;
        colors[i] = getColorForStates(baseColor, SELECTED_HOVERED_FOCUSED_STATE);
        i += 1;
        states[i] = SELECTED_FOCUSED_STATE;
        colors[i] = getColorForStates(baseColor, SELECTED_FOCUSED_STATE);
        i += 1;
        states[i] = SELECTED_HOVERED_STATE;
        colors[i] = getColorForStates(baseColor, SELECTED_HOVERED_STATE);
        i += 1;
        states[i] = SELECTED_STATE;
        colors[i] = Color.TRANSPARENT;
        i += 1;
        states[i] = PRESSED_STATE;
        colors[i] = getColorForStates(baseColor, PRESSED_STATE);
        i += 1;
        states[i] = HOVERED_FOCUSED_STATE;
        colors[i] = getColorForStates(baseColor, HOVERED_FOCUSED_STATE);
        i += 1;
        states[i] = FOCUSED_STATE;
        colors[i] = getColorForStates(baseColor, FOCUSED_STATE);
        i += 1;
        states[i] = HOVERED_STATE;
        colors[i] = getColorForStates(baseColor, HOVERED_STATE);
        i += 1;
        states[i] = StateSet.NOTHING;
        colors[i] = Color.TRANSPARENT;
        i += 1;
        return new ColorStateList(states, colors);
    }

    public static int getColorForStates(ColorStateList baseColor, int[] states) {
        // A null base list gives transparent, whose zero alpha stays zero after doubling.
        int color = (baseColor != null) ? baseColor.getColorForState(states, baseColor.getDefaultColor()) : Color.TRANSPARENT;
        if (SUPPORTS_TINT) return withDoubledAlpha(color);
        return color;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int withDoubledAlpha(int color) {
        // Keeps the RGB and doubles the alpha, e.g. 64 becomes 128 and 200 is capped at 255.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }
}
