package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces one of the system's default typefaces (such as "SERIF", which the app theme uses) with
 * a font from the app's assets, so every text drawn in that typeface uses the app's font.
 */
public class FontOverrider {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceFont(staticTypefaceFieldName, typeface);
    }

    @SuppressWarnings("unchecked")
    protected static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        // The named family ("SERIF" -> "serif") in the system font map, which font families resolve through.
        try {
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            Map<String, Typeface> fonts = (Map<String, Typeface>) mapField.get(null);
            fonts.put(staticTypefaceFieldName.toLowerCase(Locale.US).replace('_', '-'), newTypeface);
        } catch (Exception e) {
            Log.w("FontOverrider", "font map: " + e);
        }
        // The static field itself (Typeface.SERIF), which the typeface attribute resolves through.
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (Exception e) {
            Log.w("FontOverrider", "typeface field: " + e);
        }
    }
}
