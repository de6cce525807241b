package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Preconditions;

/**
 * Drawable helpers, handed on to AndroidX.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, id, theme);
    }

    public static <T> T checkNotNull(T object) {
        return Preconditions.checkNotNull(object);
    }
}
