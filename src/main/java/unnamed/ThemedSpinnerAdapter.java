/*
 * Spinner adapter contract that also stores and returns a Resources.Theme for drop-down views.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {

    void setDropDownViewTheme(Resources.Theme theme);

    Resources.Theme getDropDownViewTheme();

}
