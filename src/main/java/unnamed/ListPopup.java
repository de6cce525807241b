package unnamed;

import android.widget.ListView;

/**
 * A popup that displays a list of items.
 */
public interface ListPopup {
    /**
     * Shows the popup list.
     */
    void show();

    void dismiss();

    boolean isShowing();

    /**
     * Returns the list view shown by the popup.
     */
    ListView getListView();
}
