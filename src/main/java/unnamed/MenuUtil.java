package unnamed;

import android.view.MenuItem;
import android.view.View;

/**
 * Menu helpers.
 */
public class MenuUtil {

    /** The view shown for a menu item (its action view). */
    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
