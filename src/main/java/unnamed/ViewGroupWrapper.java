package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link ViewHolderBase} for a {@link ViewGroup} that passes added and
 * removed views on to its container.
 */
public class ViewGroupWrapper extends ViewHolderBase implements ViewAttachListener {

    /**
     * Constructs a ViewGroupWrapper with the specified view and group.
     * @param context application context
     * @param group parent view group
     * @param view the view within the group
     */
    public ViewGroupWrapper(Context context, ViewGroup group, View view) {
        super(context, group, view);
    }

    /**
     * Returns the ViewGroupWrapper for the given ViewGroup.
     * @param group the view group
     * @return the ViewGroupWrapper instance
     */
    public static ViewGroupWrapper wrap(ViewGroup group) {
        return (ViewGroupWrapper)ViewHolderBase.fromGroup(group);
    }

    /**
     * Adds the view to the container.
     * @param view the view to add
     */
    @Override
    public void onViewAttached(View view) {
        container.add(view);
    }

    /**
     * Removes the view from the container.
     * @param view the view to remove
     */
    @Override
    public void onViewDetached(View view) {
        container.remove(view);
    }
}
