package unnamed;

/**
 * Told which flat-list rows appeared or went when SelectionManager expands or collapses a group.
 */
public interface GroupToggleListener {
    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}
