/*
 * Gives Android's Menu an app-level type without adding members.
 */
package unnamed;

import android.view.Menu;

public interface AppMenu extends Menu {}
