/*
 * Listener that receives a BaseEvent when an item is selected or deselected.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
    void onItemSelected( BaseEvent e );

    void onItemDeselected( BaseEvent e );

}
