/*
 * Callback that builds the fragment to show for a given tab container view.
 */
package unnamed;

import android.view.ViewGroup;

public interface FragmentFactory
{
	androidx.fragment.app.Fragment createFragment(ViewGroup tabContainerView);
}
