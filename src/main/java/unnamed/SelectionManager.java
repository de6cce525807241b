/*
 * Flips the expanded flags of groups in a shared ExpandableGroupList and reports each change to an
 * optional GroupToggleListener. A flat list position is first mapped to a group. Then expand or
 * collapse writes that group's flag before notifying the listener.
 */
package unnamed;

public class SelectionManager {

    public ExpandableGroupList treeState;

    public GroupToggleListener listener;

    public SelectionManager( ExpandableGroupList treeState, GroupToggleListener listener ) {
        this.treeState = treeState;
        this.listener = listener;
    }

    /**
     * Returns the group's state before the flip, so true means it was just collapsed.
     */
    public boolean toggle( int flatPosition ) {
        ExpandableListPosition pos = treeState.getUnflattenedPosition( flatPosition );
        boolean expanded = treeState.expandedGroups[pos.groupPos];
        if( expanded ) {
            collapse( pos );
        } else {
            expand( pos );
        }

        return expanded;
    }

    public final void collapse( ExpandableListPosition pos ) {
        treeState.expandedGroups[pos.groupPos] = false;
        if( listener != null ) {
            // Passes the flat index after the group row, plus the group's item count, as the range
            // affected.
            listener.onGroupCollapsed(treeState.getFlattenedGroupIndex( pos )+1, treeState.groups.get( pos.groupPos ).getItemCount() );
        }
    }

    public final void expand( ExpandableListPosition pos ) {
        treeState.expandedGroups[pos.groupPos] = true;
        if( listener != null ) {
            listener.onGroupExpanded(treeState.getFlattenedGroupIndex( pos )+1, treeState.groups.get( pos.groupPos ).getItemCount() );
        }
    }
}
